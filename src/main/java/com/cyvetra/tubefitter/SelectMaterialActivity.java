/*
 * Lists the materials the part in ParkerActivity.currentPart can be made in and records the one
 * the user taps on that part. When no part exists, onCreate sends the user back to ParkerActivity.
 * Otherwise it adds a header holding the part drawing and a footer with the part description, then
 * fills availableMaterialMap from the end-type exclusions, the FSC check and the part's siblings.
 * MaterialsListAdapter draws one row per entry of that list and puts a checkmark on the part's
 * current material. onItemClick stores the tapped index, redraws the rows and moves on to
 * PartSpecificationActivity, while onGlobalLayout re-fits the part drawing after each layout.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

import java.util.ArrayList;

public class SelectMaterialActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	Button btnNext;
	Button btnShoppingList;
	ListView materialList;
	/**
	 * Indices into PTFPart.ptfMaterials in display order. Row position N of the list shows the
	 * material at index availableMaterialMap.get(N).
	 */
	ArrayList<Integer> availableMaterialMap = new ArrayList<Integer>(); 
	Handler handler;
	/**
	 * True for 100 ms after an adjustView pass, so the layout that the adjustment itself triggers
	 * does not start another pass.
	 */
	boolean adjusting = false;
	RelativeLayout partLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectmaterial);
		
		Log.e("Parker", "onCreate - SelectMaterial");

		// With no part there is nothing to choose a material for. CLEAR_TOP returns to
		// ParkerActivity and finish() drops this screen, leaving materialList null.
		if(ParkerActivity.currentPart == null) {
			Intent intent = new Intent(getApplicationContext(), ParkerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			TextView title = (TextView)findViewById(R.id.textViewTitle); 
			title.setText(R.string.select_shape_name);

			ListView theList = (ListView)findViewById(R.id.listViewMaterials);
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// make header
			View hv = vi.inflate(R.layout.selectmaterialheader, null);
			// Because header and footer are added, ListView wraps the adapter in a
			// HeaderViewListAdapter, which is why onItemClick unwraps it.
			theList.addHeaderView(hv);
			partLayout = (RelativeLayout)hv.findViewById(R.id.relativeLayoutPartView);
			
			// make footer
			View fv = vi.inflate(R.layout.selectmaterialfooter, null);
			theList.addFooterView(fv);
			TextView tvPartDescription = (TextView)fv.findViewById(R.id.textViewPartDescription);

			theList.setAdapter(new MaterialsListAdapter(this));
			theList.setOnItemClickListener(this);

			String desc = ParkerActivity.currentPart.getPartDescription();
			tvPartDescription.setText(desc);

			// The listener is registered before composeView, so the layout caused by composing the
			// part reaches onGlobalLayout and adjustView.
			partLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
			ParkerActivity.currentPart.composeView(this, partLayout);

			boolean steelAllowed = true;
			boolean ssteelAllowed = true;	
			boolean brassAllowed = true;	
			boolean aluminumAllowed = true;
			
			int i, j;
			// Each end's exclusion string removes metals by bracketed code. "(SS)" does not
			// contain "(S)", so an end excluding only "(SS)" still allows steel.
			for (i = 0; i < ParkerActivity.currentPart.numEnds; i++) {
				PTFEndType et = ParkerActivity.currentPart.ends[i].endType;
				if (et.material_exclusion != null && et.material_exclusion.length() > 0) {
					if (et.material_exclusion.contains("(S)")) {
						steelAllowed = false;
					}
					if (et.material_exclusion.contains("(SS)")) {
						ssteelAllowed = false;
					}
					if (et.material_exclusion.contains("(B)")) {
						brassAllowed = false;
					}
					if (et.material_exclusion.contains("(D)")) {
						aluminumAllowed = false;
					}
				}

			}
			// FSC parts allow no metal at first; only the sibling loop below can turn a metal back
			// on.
			if(ParkerActivity.currentPart.isFSC()) {
				steelAllowed = false;	
				ssteelAllowed = false;
				brassAllowed = false;	
				aluminumAllowed = false;
			}

			boolean plasticAllowed = false;
			// Any sibling made in a material re-enables it, overriding the exclusions above; for
			// example, a sibling whose description equals MATERIAL_NAME_BRASS re-allows brass even
			// if an end listed "(B)". Plastic is allowed if any sibling description contains one
			// of the five names, e.g. one containing "Nylon". A null result leaves every flag as
			// it is.
			ArrayList<PTFPart> siblings =  ParkerActivity.currentPart.setFSCPartName(true);
			if(siblings != null ) { 
				String []SpecialPlastics = {"Nylon", "Polypropylene",  "Acetal", "Kynar","Plastic"}; 
				for(i =0; i < siblings.size(); i++ ) { 
				    PTFPart  p = siblings.get(i); 
				    for(j =0; j < SpecialPlastics.length; j++) { 
				    	if(p.materialDescription.contains(SpecialPlastics[j])) plasticAllowed = true;
				    } 
				    if(p.materialDescription.equals(PTFPart.MATERIAL_NAME_STEEL)){
                        steelAllowed = true;
				    }
				    else if(p.materialDescription.equals(PTFPart.MATERIAL_NAME_STAINLESS_STEEL)){
                        ssteelAllowed = true;
				    }
				    else if(p.materialDescription.equals(PTFPart.MATERIAL_NAME_BRASS)){
                        brassAllowed = true;
				    }
				    else if(p.materialDescription.equals(PTFPart.MATERIAL_NAME_ALUMINUM)){
                        aluminumAllowed = true;
				    }
				}
			}
	
			// The order of these adds fixes the row order. If every flag is false the list has no
			// rows and only the header and footer show.
			if (steelAllowed) {
				availableMaterialMap.add(PTFPart.getPtfMaterialIndex(PTFPart.MATERIAL_NAME_STEEL));
			}

			if (ssteelAllowed) {
				availableMaterialMap.add(PTFPart.getPtfMaterialIndex(PTFPart.MATERIAL_NAME_STAINLESS_STEEL));
			}

			if (brassAllowed) {
				availableMaterialMap.add(PTFPart.getPtfMaterialIndex(PTFPart.MATERIAL_NAME_BRASS));				
			}

			if (aluminumAllowed) {
				availableMaterialMap.add(PTFPart.getPtfMaterialIndex(PTFPart.MATERIAL_NAME_ALUMINUM));	
			}
			if(plasticAllowed) {
				availableMaterialMap.add(PTFPart.getPtfMaterialIndex(PTFPart.MATERIAL_NAME_PLASTIC));	

			}

			// Set only on this branch; onItemClick and the adapter lookup depend on it.
			materialList = theList;
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The description is set again on every resume, so the footer matches the part's state
		// each time the screen returns.
		TextView tvPartDescription = (TextView)findViewById(R.id.textViewPartDescription);
		if(tvPartDescription != null) {
			tvPartDescription.setText(ParkerActivity.currentPart.getPartDescription());
		}
	}

	@Override
	protected void onStart() {
		Log.d("Parker", "onStart - SelectMaterialActivity");
		super.onStart();
        // The analytics session is opened here and closed in onStop, so each start is paired with
        // an end.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		Log.d("Parker", "onStop  - SelectMaterialActivity");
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
		if(v == btnNext) {
			Intent intent = new Intent(this, PartSpecificationActivity.class);
			startActivityForResult(intent, 0);
		} else if(v == btnShoppingList) {
			Intent intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
			startActivity(intent);
		}
	}	

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// tricky to make sure call the right adapter no matter if using HeaderViewListAdapter or not
		Integer materialChoiceIndex = (Integer)view.getTag();
		if(materialChoiceIndex != null) {
			ParkerActivity.currentPart.material = materialChoiceIndex;
			MaterialsListAdapter ma = null;
			// The adapter may arrive wrapped because of the header and footer, so it is unwrapped
			// to reach MaterialsListAdapter.
			if (materialList.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hvla = (HeaderViewListAdapter)materialList.getAdapter();
				ma = (MaterialsListAdapter)hvla.getWrappedAdapter();
			} else {
				ma = (MaterialsListAdapter)materialList.getAdapter();
			}
			// Redraws the rows so the checkmark moves to the new material.
			ma.notifyDataSetChanged();
			// Passing btnNext makes the first branch of onClick match, which opens
			// PartSpecificationActivity with request code 0.
			onClick(btnNext);
		}
	}	
	
	public void updateShoppingListButton() {
		if(btnShoppingList != null) {
			// The label shows the count, e.g. three items give "Shopping List(3)". An empty list
			// disables the button, and a null button is left alone.
			if(ParkerActivity.shoppingList.size() > 0) {
				btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
				btnShoppingList.setEnabled(true);
			} else {
				btnShoppingList.setText("Shopping List");
				btnShoppingList.setEnabled(false);
			}
		}
	}

	/**
	 * Reads availableMaterialMap and currentPart.material directly. The row's data travels in the
	 * view tag rather than through getItem.
	 */
	public class MaterialsListAdapter extends BaseAdapter  {
		Context context = null;
		public MaterialsListAdapter(Context activityContext)
		{
			super();
			context = activityContext;
		}

		public int getCount() {
			return availableMaterialMap.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Reuses convertView when given. Tag, text and checkmark are all set on every call, so
			// a recycled row shows nothing stale.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.materialcell, null);
			}

			v.setTag(availableMaterialMap.get(position));

			TextView tv = (TextView)v.findViewById(R.id.textViewMaterial); 
			tv.setText(PTFPart.ptfMaterials[availableMaterialMap.get(position)]);

			ImageView chk = (ImageView)v.findViewById(R.id.imageViewCheckmark);
			// Only the row whose index equals the part's material shows the mark. INVISIBLE keeps
			// the space, so the rows stay aligned.
			if (ParkerActivity.currentPart.material == availableMaterialMap.get(position).intValue()) {
				chk.setVisibility(View.VISIBLE);
			} else {
				chk.setVisibility(View.INVISIBLE);		
			}

			return v;		
		}
	}

	public void onGlobalLayout() {
		if (adjusting == false) {
			adjusting = true;
			ParkerActivity.currentPart.adjustView(this, partLayout);

			// The runnable clears the flag after 100 ms, so any layout inside that window skips
			// adjustView.
			handler = new Handler();
			final Runnable r = new Runnable() {
				public void run() {
					adjusting = false;
				}
			};

			handler.postDelayed(r, 100);				
		}
	}

}
