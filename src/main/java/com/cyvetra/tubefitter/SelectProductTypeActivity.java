/*
 * Shows the top-level list of product types. On a tap it starts a new part with the chosen type
 * and moves on to shape selection, or, for the third entry, straight to SelectEndsActivity. The
 * row count comes from PTFProductType.getNumberOfProductTypes in onCreate. The inner ShapeAdapter
 * maps each list position to a product type through getProductTypeFromIndex and stores its id as
 * the row tag. onStart and onStop open and close an analytics session, and onResume refreshes the
 * shopping list button.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.part.PTFProductType;

import java.io.IOException;
import java.io.InputStream;

public class SelectProductTypeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView shapeListView;
    /**
     * Set once in onCreate and returned by the adapter's getCount; the adapter is attached only
     * after it is read.
     */
    int numProductTypes;
    Button btnShoppingList;
    ViewPager myPager;
    static final Integer OTHER_SHAPE_TAG = 999;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.selectproducttype);
        ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);
        ((TextView) findViewById(R.id.textView1)).setText("Select Product Type");

        // trigger nextActivity's onActivityResult when this activity is destroyed
        setResult(RESULT_CANCELED);

        numProductTypes = PTFProductType.getNumberOfProductTypes();

        shapeListView = (ListView) findViewById(R.id.listViewShapes);
        shapeListView.setAdapter(new ShapeAdapter(this));
        shapeListView.setOnItemClickListener(this);
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so the button reflects items added on later screens.
        updateShoppingListButton();
    }

    @Override
    protected void onStart() {
        Log.d("TubeFitter", "onStart" );
        super.onStart();
        // Each session started here is ended in onStop, keeping the two calls paired over the
        // activity's visible lifetime.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        Log.d("TubeFitter", "onStop");
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void onClick(View v) {
        Intent intent;
        if (v == btnShoppingList) {
            intent = new Intent(getApplicationContext(), EditShoppingListActivity.class);
            startActivity(intent);
        }
    }

    public void onItemClick(AdapterView<?> a, View v, int index, long id) {
        Intent intent;
        
    
        // Reset all choices when they come back here.
        if (ParkerActivity.currentPart != null) {
            ParkerActivity.currentPart = null;
        }
        // Tapping a product type always begins a new part, so choices made for an earlier part do
        // not carry over.
        ParkerActivity.currentPart = new PTFPart();

        // The tag is the product type id set in getView; it is applied to the part and also passed
        // on as the productTypeID extra.
        Integer tag = (Integer)v.getTag();
        ParkerActivity.currentPart.setProductType(tag);
        
        // The test is on list position, not on the tag, so it applies to whatever product type
        // getProductTypeFromIndex returns for position 2.
        if (index == 2) {
            // This entry skips shape selection and uses shape 12 directly.
            ParkerActivity.currentPart.setShape(12);
            intent = new Intent(this, SelectEndsActivity.class);
            startActivityForResult(intent, 0);
        } else {
            intent = new Intent(this, SelectProductShapeActivity.class);
            // SelectProductShapeActivity builds another fresh part and sets its product type from
            // this extra, so the same id is given to both.
            intent.putExtra("productTypeID", tag);
            startActivityForResult(intent, 0);
        }
    }

    public void updateShoppingListButton() {
        if (btnShoppingList != null) {
            if (ParkerActivity.shoppingList.size() > 0) {
                btnShoppingList.setText(String.format("Shopping List(%d)", ParkerActivity.shoppingList.size()));
                btnShoppingList.setEnabled(true);
            }
            else {
                btnShoppingList.setText("Shopping List");
                btnShoppingList.setEnabled(false);
            }
        }
    }

    
    public class ShapeAdapter extends BaseAdapter {
        Context context = null;
        
        public ShapeAdapter(Context activityContext) {
            super();
            context = activityContext;
        }

        public int getCount() {
            // Positions 0 to numProductTypes - 1 are each passed to getProductTypeFromIndex in
            // getView.
            return numProductTypes;
        }

        public Object getItem(int index) {
            return null;
        }

        public long getItemId(int index) {
            return 0;
        }

        public View getView(int index, View convertView, ViewGroup parent) {
            View tmpView = convertView;
            TextView tv;
            ImageView iv;
            
            // A recycled row is reused; its tag, text and image are set again below on every call.
            if (tmpView == null) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tmpView = li.inflate(R.layout.shapecell, null);
            }

            tv = (TextView)tmpView.findViewById(R.id.textViewName);
            iv = (ImageView)tmpView.findViewById(R.id.imageViewShape);
            
            PTFProductType productType = PTFProductType.getProductTypeFromIndex(index);
            // onItemClick casts this tag back to Integer.
            tmpView.setTag(productType.id);
            tv.setText(productType.name);
            
            Bitmap bmap = getShapeThumbImage(context,  productType);
            
            iv.setImageBitmap(bmap);

            return tmpView;
        }

        public Bitmap getShapeThumbImage(Context context, PTFProductType productType) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // These options are used only for the fallback drawable decode.
            o.inTargetDensity = 160;
        	String imagePath = "shapeimages/";
        	String imageFile;
        	InputStream ins;
        	Bitmap bmp = null;
        	
        	imageFile = productType.image;
            // A null or empty image name falls back to the straightthumb drawable.
            if (productType.image == null || productType.image.length() <= 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.straightthumb, o);
            }
            else {
            	// Example: an image of "fitting.png" is opened as "shapeimages/fitting.png"; this
            	// screen does not retry with another extension.
            	imagePath += imageFile;
        		AssetManager mngr = context.getAssets();
        		try {
        			ins = mngr.open(imagePath);
        			bmp = BitmapFactory.decodeStream(ins);
        			ins.close();
        		}
        		catch (IOException e) {
        			e.printStackTrace();
        		}
            }
            return bmp;
        }

    }
}
