/*
 * Lists the end types for the current "other" part shape and stores the chosen one on one end of
 * ParkerActivity.currentPart. onCreate picks the page title and the name prefix to strip from the
 * shape id, then starts LoadTypesTask, which loads the types off the UI thread and hands them to
 * ets and the adapter. The filter buttons change the part's shape and reload ets on the spot.
 * Tapping a row sets that end's type and opens SelectEndSizeActivity. A RESULT_OK from that screen
 * finishes this one with RESULT_OK; any other result clears the end type again.
 */
package com.cyvetra.tubefitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFEndType;

public class SelectOtherTypeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Loads the end types in the background, then sets ets and refreshes the list in onPostExecute.
	 */
	private class LoadTypesTask extends AsyncTask<Void, Void, Void> {
		/** The types loaded off the UI thread, shown by onPostExecute. */
		PTFEndType[] loaded;

		@Override
		protected void onPreExecute() {
			Log.v("Parker", "ON PRE EXECUTE");
		}

		@Override
		protected Void doInBackground(Void... parts) {
			// Loads off the UI thread; until then ets is null and the adapter reports zero rows.
			// ets is set in onPostExecute, together with the refresh that tells the adapter, so a
			// layout in between never sees the rows change unannounced.
			loaded = PTFEndType.getEndTypesForOtherShape(ParkerActivity.currentPart.shape.name);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// A dialog, if present, is dismissed and cleared so it cannot be dismissed twice.
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			ets = loaded;
			refreshDisplay();
		}
	}
	
	/**
	 * Request code passed to SelectEndSizeActivity; onActivityResult does not check it.
	 */
	public static final int RESULT_END_SIZE = 1;

	Button btnShoppingList;
	
	Button btnAll;
	Button btnMale;
	Button btnFemale;
	Button btnOther;

	TextView tvTitle;
	Handler handler;
	boolean adjusting = false;

	RelativeLayout partLayout;
	LinearLayout filterButtons;
	/**
	 * One-letter code set by the filter buttons alongside the shape: "a" for caps, "m" for plugs,
	 * "f" for nuts and "n" for sleeves.
	 */
	public String endtypeGender = new String("a");

	ProgressDialog dialog;
	/**
	 * Prefix stripped from each row name; for example, "Cap - " turns "Cap - X" into "X". It is
	 * empty for shapes without a case.
	 */
	String listViewRemove;

	/**
	 * Null until LoadTypesTask finishes, and getCount reports zero rows until then.
	 */
	PTFEndType []ets;
	ListView theList;

	/**
	 * One-based end number taken from the "endnumber" extra, defaulting to 1. currentEndIndex is
	 * the zero-based slot in the part's ends, so end 2 uses index 1.
	 */
	int currentEndNumber;
	int currentEndIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectendtype);

		((TextView)findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);
		// Set first so that leaving by back reports a cancel. Only onActivityResult replaces it
		// with RESULT_OK.
		setResult(RESULT_CANCELED);

		currentEndNumber = getIntent().getIntExtra("endnumber", 1);
		currentEndIndex = currentEndNumber-1;
		
		theList = (ListView)findViewById(R.id.listParts);

		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (ParkerActivity.xlarge) {
		} else {
		}

		btnAll = (Button)findViewById(R.id.buttonAll);		
		btnAll.setOnClickListener(this);
		btnAll.setText("Caps");
		// Caps starts highlighted. onClick turns all four buttons off before lighting the one
		// pressed.
		btnAll.setBackgroundResource(R.drawable.part_number_btn_on);

		btnMale = (Button)findViewById(R.id.buttonMale);
		btnMale.setOnClickListener(this);
		btnMale.setText("Plugs");
		btnFemale = (Button)findViewById(R.id.buttonFemale);
		btnFemale.setOnClickListener(this);
		btnFemale.setText("Nuts");
		btnOther = (Button)findViewById(R.id.buttonOther);
		btnOther.setOnClickListener(this);
		btnOther.setText("Sleeves");
		theList.setAdapter(new EndTypeListAdapter(this));
		theList.setOnItemClickListener(this);

		TextView title = (TextView)findViewById(R.id.textViewPageTitle);
		// The shape id picks the title and the prefix. Any other id keeps the layout's title and
		// strips nothing.
		switch (ParkerActivity.currentPart.shape.id) {
		case 6://CAP
			title.setText("Select Cap Type");
			listViewRemove = "Cap - ";
			break;

		case 7://Plug
			title.setText("Select Plug Type");
			listViewRemove = "Plug - ";
			break;

		case 8:// NUT
			title.setText("Select Nut Type");
			listViewRemove = "Nut - ";
			break;

		case 9://SLEEVE
			title.setText("Select Sleeve Type");
			listViewRemove = "Sleeve - ";
			break;

		case 21: //Other shapes
			title.setText("Select Cartridge Type");
			listViewRemove = "Cartridge - ";
			break;

		case 22: //Other shapes
			title.setText("Select Connector Type");
			listViewRemove = "Connector - ";
			break;

		default :
			listViewRemove = "";
			break;
		}
		
		// hookup bold desc bar
		tvTitle = title;
		TextView tvPartDescription = (TextView)findViewById(R.id.textViewPartDescription);
		if(tvPartDescription != null) {
			tvPartDescription.setText(ParkerActivity.currentPart.getPartDescription());
		}

		// hookup top view and register for adjustments
		partLayout = (RelativeLayout)findViewById(R.id.relativeLayoutPartView);
		// The part view is optional in this layout. Without it no drawing is composed and
		// onGlobalLayout is never registered.
		if(partLayout != null) {
			partLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
			ParkerActivity.currentPart.composeView(this, partLayout);
		}

		filterButtons = (LinearLayout)findViewById(R.id.linearLayoutFilters);

		// The filter row starts hidden. The list stays empty until the task below delivers ets.
		filterButtons.setVisibility(View.GONE);
		new LoadTypesTask().execute((Void)null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStart() {
		Log.d("Parker", "onStart - SelectOtherTypeActivity");
		super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		Log.d("Parker", "onStop  - SelectOtherTypeActivity");
		super.onStop();

        FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.mainmenu, menu);

		return true;
	}	

	public void onClick(View v) {
		// Each button other than the shopping list turns all four filters off and then lights the
		// pressed one, so at most one is highlighted. It also renames the part's shape, which
		// drives the reload below.
		if(v == btnShoppingList) {
			Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
			startActivity(intent);
		} else {
			btnAll.setBackgroundResource(R.drawable.part_number_btn_off);
			btnMale.setBackgroundResource(R.drawable.part_number_btn_off);
			btnFemale.setBackgroundResource(R.drawable.part_number_btn_off);
			btnOther.setBackgroundResource(R.drawable.part_number_btn_off);

			if(v == btnAll) {
				endtypeGender = new String("a");
				ParkerActivity.currentPart.setShape("Cap");
				btnAll.setBackgroundResource(R.drawable.part_number_btn_on);
				tvTitle.setText("Select Cap Type");
				listViewRemove = "Cap - ";
			} else if(v == btnMale) {
				endtypeGender = new String("m");
				ParkerActivity.currentPart.setShape("Plug");
				btnMale.setBackgroundResource(R.drawable.part_number_btn_on);
				tvTitle.setText("Select Plug Type");
				listViewRemove = "Plug - ";
			} else if(v == btnFemale) {
				endtypeGender = new String("f");
				ParkerActivity.currentPart.setShape("Nut");
				btnFemale.setBackgroundResource(R.drawable.part_number_btn_on);
				tvTitle.setText("Select Nut Type");
				listViewRemove = "Nut - ";
			} else if(v == btnOther) {
				endtypeGender = new String("n");
				ParkerActivity.currentPart.setShape("Sleeve");
				btnOther.setBackgroundResource(R.drawable.part_number_btn_on);
				tvTitle.setText("Select Sleeve Type");
				listViewRemove = "Sleeve - ";
			} 
			
			// Loads on the UI thread, unlike LoadTypesTask, then redraws the list.
			ets = PTFEndType.getEndTypesForOtherShape(ParkerActivity.currentPart.shape.name);
			refreshDisplay();
		}		

	}	

	public void refreshDisplay() {
		// The cast holds because this list has no header or footer, so getAdapter returns
		// EndTypeListAdapter unwrapped.
		EndTypeListAdapter la = (EndTypeListAdapter)theList.getAdapter();
		la.notifyDataSetChanged();
	}

	public void updateShoppingListButton() {
		if(btnShoppingList != null) {
			// Shows the item count, e.g. "Shopping List(2)", and disables the button when the list
			// is empty.
			if(ParkerActivity.shoppingList.size() > 0) {
				btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
				btnShoppingList.setEnabled(true);
			} else {
				btnShoppingList.setText("Shopping List");
				btnShoppingList.setEnabled(false);
			}
		}
	}

	public class EndTypeListAdapter extends BaseAdapter {
		Context context = null;

		public EndTypeListAdapter(Context activityContext) {
			super();
			context = activityContext;
		}

		public int getCount() {
			if(ets != null)
				return ets.length;
			else 
				return 0;
		} 	

		public Object getItem(int position) {
			return null;	
		}

		public long getItemId(int position) {
			return 0;	
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			PTFEndType et = null;
			// Reuses convertView when given. The tag, image and text are all set again below, so
			// recycled rows never keep old data.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.endtypecell, null);
			}

			et = ets[position];
			v.setTag(et);

			TextView tv = (TextView)v.findViewById(R.id.textViewName);
			ImageView iv = (ImageView)v.findViewById(R.id.imageViewPart);

			// The image is built from the current part for this end type.
			Bitmap bitmap = ParkerActivity.currentPart.getEndTypeImage(context, et);
			iv.setImageBitmap(bitmap);

			String tmp = String.format("%s", et.name);
			tmp = tmp.replace(listViewRemove, "");
			tmp = tmp.replace("Nut and Sleeve\u00A0- ", "");
			tmp = tmp.replace("Sleeve\u00A0- ", "");
			tmp = tmp.replace("Nut\u00A0- ", "");
			tv.setText(tmp);

			return v;		
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// getView tagged the row with its PTFEndType.
		PTFEndType et = (PTFEndType)v.getTag();

		ParkerActivity.currentPart.setEndType(currentEndIndex, et);

		// For "other" parts the config name is copied from the end type and matched to a config id
		// before the size is picked.
		if(ParkerActivity.currentPart.isOther()) {
			ParkerActivity.currentPart.configName = new String(et.configName);
			ParkerActivity.currentPart.matchConfigId();
		}

		Intent intent = new Intent(this, SelectEndSizeActivity.class);
		// Forwards the same one-based end number so the size screen edits the same end.
		intent.putExtra("endnumber", currentEndNumber);
		startActivityForResult(intent, RESULT_END_SIZE);
	}	

	public void onGlobalLayout() {
		if (adjusting == false) {
			adjusting = true;

			ParkerActivity.currentPart.adjustView(this, partLayout);
			handler = new Handler();
			final Runnable r = new Runnable() {
				public void run() {
					adjusting = false;
				}
			};

			handler.postDelayed(r, 100);	
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("Parker", "onActivityResult = " + resultCode);
		// Success is passed up and this screen closes. Otherwise the end type set in onItemClick
		// is cleared, so the end is left unset.
		if(resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			ParkerActivity.currentPart.setEndType(currentEndIndex, null);
		}
	}
	
}
