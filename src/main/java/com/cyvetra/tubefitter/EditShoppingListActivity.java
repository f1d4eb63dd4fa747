/*
 * Shows the shared shopping list with a creation date and lets the user change quantities, delete
 * items and send the list by email. Quantities being edited are held in newQtys, a list kept
 * index-for-index with ParkerActivity.shoppingList. The row adapter reads both lists, and the
 * quantity dialog writes only newQtys. In edit mode, Done copies newQtys onto the parts, while
 * Cancel copies the parts back onto newQtys. Deletions change both lists at once and take effect
 * immediately, in or out of edit mode, and each change ends with notifyDataSetChanged so the rows
 * are redrawn.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFPart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class EditShoppingListActivity extends Activity implements View.OnClickListener
{
	TextView date;
	ListView itemList;
	Button btnEdit, btnDone, btnEmailList;
	/**
	 * True between pressing Edit and pressing Done or Cancel; it decides the Edit button label,
	 * what Done does and which row controls getView shows.
	 */
	boolean editMode = false;
	/**
	 * Pending quantity for each shopping-list entry, at the same index as its part; it must stay
	 * the same length as the list because Done and getView index both lists with one position.
	 */
	ArrayList<Integer> newQtys;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editshoppinglist);
		
		date = (TextView) findViewById(R.id.textViewDate);
		
		btnEdit = (Button) findViewById(R.id.buttonEdit);
		btnEdit.setOnClickListener(this);
		btnDone = (Button) findViewById(R.id.buttonDone);
		btnDone.setOnClickListener(this);
		btnEmailList = (Button) findViewById(R.id.buttonEmailList);
		btnEmailList.setOnClickListener(this);
		
		itemList = (ListView) findViewById(R.id.listViewItems);
		ItemListAdapter ila = new ItemListAdapter(this);
		itemList.setAdapter(ila);
		
		GregorianCalendar now = new GregorianCalendar();
		// Formatted as month-day-year from the current time, so the label shows when this screen
		// was opened rather than a stored value.
		SimpleDateFormat currentDateFormatter = new SimpleDateFormat("MM-dd-yyyy");
		String projDate = currentDateFormatter.format(now.getTime());
		
		date.setText(String.format("Created %s", projDate));
		
		// init quantities
		newQtys = new ArrayList<Integer>();
		// Seeds newQtys from the parts, so a Done with no dialog edits writes back the same
		// quantities.
		for (int i=0; i < ParkerActivity.shoppingList.size(); i++)
		{
			PTFPart p = ParkerActivity.shoppingList.get(i);
			newQtys.add(p.qty);
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onStart() 
	{
		Log.d("Acme", "onStart - EditShoppingActivity");
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() 
	{
		Log.d("Acme", "onStop  - EditShoppingActivity");
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Left-justifies s in a field of n characters by building a format such as %1$-12s; for n of
	 * 12 and s of "Tee" the result is Tee followed by nine spaces.
	 */
	public static String padRight(String s, int n) 
	{
	     return String.format("%1$-" + n + "s", s);  
	}
	@Override
	public void onClick(View v) 
	{
		// Outside edit mode Done closes the screen; in edit mode it commits the pending quantities
		// and stays, then refreshes the rows so the quantity text shows the new values.
		if (v == btnDone)
		{
			if (editMode == false)
				finish(); // done editing in non-edit mode
			else
			{
				// updates quantities
				for (int i=0; i < ParkerActivity.shoppingList.size(); i++)
				{
					PTFPart p = ParkerActivity.shoppingList.get(i);
					// The commit relies on newQtys having one entry per part, which the delete
					// branch keeps true by removing from both lists.
					p.qty = newQtys.get(i).intValue();
				}
				leaveEditMode(); // done editing in edit mode
			}
			ItemListAdapter ila = (ItemListAdapter) itemList.getAdapter();
			ila.notifyDataSetChanged();			
		}
		else if (v == btnEdit)
		{
			// Pressing this button as Cancel leaves edit mode without copying newQtys, so part
			// quantities stay unchanged, and sets newQtys back to them so the next Done saves none
			// of the cancelled edits.
			if (editMode == false)
				enterEditMode();
			else 
			{
				for (int i=0; i < ParkerActivity.shoppingList.size(); i++)
					newQtys.set(i, ParkerActivity.shoppingList.get(i).qty);
				leaveEditMode();
			}
			ItemListAdapter ila = (ItemListAdapter) itemList.getAdapter();
			ila.notifyDataSetChanged();
		}
		else if (v == btnEmailList)
		{
			// get longest name length
			int pad = 0;
			for (int i=0; i < ParkerActivity.shoppingList.size(); i++)
			{
				PTFPart p = ParkerActivity.shoppingList.get(i);
				if (p.name.length() > pad)
					pad = p.name.length();
			}
			pad+=5;
			String body = new String("QTY - Item - URL<br/>");
			// Each part becomes one line of quantity, name and a specification link whose last
			// path segment is the URI-encoded name, so a name like "1/4 Tee" becomes 1%2F4%20Tee.
			for (int i=0; i < ParkerActivity.shoppingList.size(); i++)
			{
				PTFPart p = ParkerActivity.shoppingList.get(i);
				// <br/> is used to make each line print separately
				String emailHTMLWithLink = 
						String.format("<br/>%d - %s - http://divapps.acme.example/divapps/tfd/FittingFinder/acme/fitting-identification/fetch-specification/%s<br/>", 
						p.qty, p.name, Uri.encode(p.name));
				body += emailHTMLWithLink;
			}			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/html");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Shopping List");
			// Html.fromHtml turns the <br/> tags into line breaks, so the text extra carries
			// styled text rather than raw markup.
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
			// The chooser lets the user pick any app that handles a text/html send, not only an
			// email client.
			startActivity(Intent.createChooser(sendIntent, "Email Shopping List..."));
		}
		else if (v.getId() == R.id.imageViewDelete)
		{
			// getView stored the row position as a boxed Integer tag; unboxing it to int makes
			// newQtys.remove pick the remove-by-index overload rather than remove-by-value, so
			// both lists drop the same slot.
			int pos = (Integer) v.getTag();
			ParkerActivity.shoppingList.remove(pos);
			newQtys.remove(pos);
			ItemListAdapter ila = (ItemListAdapter) itemList.getAdapter();
			ila.notifyDataSetChanged();
		}
		else if (v.getId() == R.id.buttonQty)
		{				
			// The dialog edits the row at this position; the tag is copied onto the EditText so
			// the OK handler can read it back.
			int pos = (Integer) v.getTag();
			final EditText input = new EditText(this);
			// Brings up a phone-style keypad, but any text can still be entered, and
			// updateQuantity checks it.
			input.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setSingleLine();
			PTFPart p = ParkerActivity.shoppingList.get(pos);
			input.setText(Integer.toString(p.qty));
			input.setTag(v.getTag());
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
		    .setTitle("Quantity")
		    .setMessage(null)
		    .setView(input)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int whichButton) 
		        {
		        	int pos = (Integer) input.getTag();
		        	Editable value = input.getText();
		            // Only newQtys changes here; the part's qty stays as it was until Done.
		            updateQuantity(pos, value);	
		        }
		    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            // Do nothing.
		        }
		    });
			alert.show();
		}
	}
	
	private void enterEditMode()
	{
		btnEdit.setText("Cancel");
		editMode = true;
	}
	
	private void leaveEditMode()
	{
		btnEdit.setText("Edit");
		editMode = false;
	}	
	
	/**
	 * Trims the dialog text before parsing, so " 12 " stores 12 at position; text that is not a
	 * whole number leaves the pending quantity and the rows unchanged.
	 */
	private void updateQuantity(int position, Editable qty)
	{
		try
		{
			newQtys.set(position, Integer.valueOf(qty.toString().trim()));
		}
		catch (NumberFormatException e)
		{
			return; // keep the previous quantity if the entry is not a whole number
		}
		ItemListAdapter ila = (ItemListAdapter) itemList.getAdapter();
		ila.notifyDataSetChanged();
	}
	
	public class ItemListAdapter extends BaseAdapter
	{
		Context context = null;
		
		public ItemListAdapter(Context activityContext) 
		{
			context = activityContext;
		}
		
		@Override
		public int getCount() 
		{
			// The row count follows the shared list directly, so a removal shows once
			// notifyDataSetChanged runs.
			return ParkerActivity.shoppingList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Rows are built from the position alone, so items and ids are never looked up through
			// the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			// Recycled rows keep their old listeners and tags, so both are set again below for
			// every position.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.itemlistcell, null);
			}
			TextView tvItem = (TextView) v.findViewById(R.id.textViewItem);
			TextView tvQty = (TextView) v.findViewById(R.id.textViewQty);
			Button del = (Button) v.findViewById(R.id.imageViewDelete);
			del.setOnClickListener(EditShoppingListActivity.this);
			del.setTag(position);
			Button btnQty = (Button) v.findViewById(R.id.buttonQty);
			btnQty.setOnClickListener(EditShoppingListActivity.this);
			btnQty.setTag(position);
			
			PTFPart p = ParkerActivity.shoppingList.get(position);
			
			// Edit mode swaps the plain quantity text for a tappable quantity button and shows the
			// delete button; GONE outside edit mode also frees their space.
			if (editMode == true)
			{
				del.setVisibility(View.VISIBLE);
				btnQty.setVisibility(View.VISIBLE);
				tvQty.setVisibility(View.INVISIBLE);
				btnQty.setText(tvQty.getText());
			}
			else
			{
				del.setVisibility(View.GONE);
				btnQty.setVisibility(View.GONE);
				tvQty.setVisibility(View.VISIBLE);				
			}
			
			tvItem.setText(p.name);
			tvQty.setText(Integer.toString(p.qty));
			// The button shows the pending quantity while tvQty shows the saved one, so dialog
			// edits appear only on the button until Done.
			btnQty.setText(newQtys.get(position).toString());
			return v;
		}
	}
}
