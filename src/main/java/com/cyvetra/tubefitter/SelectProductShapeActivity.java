/*
 * Lists the shapes available for the product type already held in ParkerActivity.currentPart. When
 * one is tapped, it starts a fresh part with that product type and shape and opens
 * SelectEndsActivity. onCreate picks the title and fills shapeList from the part's product type
 * id. The inner ShapeAdapter then draws one row per entry of shapeList, with a thumbnail read from
 * the app's assets. Each row carries its shape id as the view tag, which onItemClick reads back,
 * so the picked item is found through the tag rather than through getItem.
 */
package com.cyvetra.tubefitter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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

import com.cyvetra.tubefitter.part.PTFPart;
import com.cyvetra.tubefitter.part.PTFShape;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SelectProductShapeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView shapeListView;
    int numProductTypes;
    Button btnShoppingList;
    TextView   screenTitle;
    ViewPager myPager;
    static final Integer OTHER_SHAPE_TAG = 999;
    int productTypeID;
    /**
     * Filled once in onCreate before the adapter is attached; ShapeAdapter indexes it directly, so
     * getCount and getView depend on it being non-null.
     */
    PTFShape[] shapeList;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.selectproducttype);
        ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);
        screenTitle = (TextView)findViewById(R.id.textView1);

        // trigger nextActivity's onActivityResult when this activity is destroyed
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        if (intent != null) {
            // Comes from the extra that SelectProductTypeActivity puts in when it starts this
            // screen; onItemClick applies it to the new part it creates.
            productTypeID = intent.getIntExtra("productTypeID", 0); // A value of zero should never be used
        }

        // ParkerActivity.currentPart must already hold a product type when this screen opens,
        // because both the title and the shape list are taken from its product type id; for
        // example, id 3 gives "Select Check Valve".
        switch (ParkerActivity.currentPart.productType.id) {
        case 1: screenTitle.setText("Select Fitting or Adapter"); break;
        case 2: screenTitle.setText("Select Flow Control"); break;
        case 3: screenTitle.setText("Select Check Valve"); break;
        case 4: screenTitle.setText("Select Banjo"); break;
        case 5: screenTitle.setText("Select Component"); break;
        default: screenTitle.setText(""); break;
        }

        // Ids 4 and 2 have their own shape lists; every other id, including 1, 3 and 5, is looked
        // up by product id.
        if (ParkerActivity.currentPart.productType.id == 4) {
        	shapeList = PTFShape.getBanjoShapes();
        } else if (ParkerActivity.currentPart.productType.id == 2) {
        	shapeList = PTFShape.getFlowControlShapes();
        } else {
        	shapeList = PTFShape.getShapesForProductID(ParkerActivity.currentPart.productType.id);
        }

        
        shapeListView = (ListView) findViewById(R.id.listViewShapes);
        // The adapter is created only after shapeList is assigned, since its getCount reads that
        // array's length.
        shapeListView.setAdapter(new ShapeAdapter(this));
        shapeListView.setOnItemClickListener(this);
    }


    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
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
        // The tag is the shape id that getView stored on this row; the cast needs it to be a boxed
        // Integer.
        Integer tag = (Integer)v.getTag();
        
        // Reset all choices when they come back here.
        if (ParkerActivity.currentPart != null) {
            ParkerActivity.currentPart = null;
        }
        // The new part has nothing set, so the product type must be applied again from
        // productTypeID before the shape.
        ParkerActivity.currentPart = new PTFPart();
        ParkerActivity.currentPart.setProductType(productTypeID);
        ParkerActivity.currentPart.setShape(tag.intValue());

        intent = new Intent(this, SelectEndsActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the item count and enables the button only when the shopping list has entries; when
     * there is no button the method does nothing.
     */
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
            return shapeList.length;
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
            
            // A recycled row is reused as is; its tag, text and image are all set again below, so
            // a reused row never keeps the previous shape.
            if (tmpView == null) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tmpView = li.inflate(R.layout.shapecell, null);
            }

            tv = (TextView)tmpView.findViewById(R.id.textViewName);
            iv = (ImageView)tmpView.findViewById(R.id.imageViewShape);
            
            PTFShape tmpShape = shapeList[index];
            // onItemClick reads this tag to learn which shape was picked.
            tmpView.setTag(tmpShape.id);
            tv.setText(tmpShape.name);
            
            Bitmap bmap = getShapeThumbImage(context,  tmpShape);
            
            iv.setImageBitmap(bmap);

            return tmpView;
        }

        public Bitmap getShapeThumbImage(Context context, PTFShape shape) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // These options, and so this density, are passed only to the fallback resource decode,
            // not to the asset decode.
            o.inTargetDensity = 160;
        	String basePath = "shapeimages/";
        	String imageFile;
        	InputStream ins;
        	Bitmap bmp = null;
        	int extIdx = 0;
            boolean loaded = false;
        	imageFile = shape.thumbimage;

            // A null or empty thumbnail name falls back to the straightthumb drawable.
            if (shape.thumbimage == null || shape.thumbimage.length() <= 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.straightthumb, o);
            }
            else {
            	// Example: a thumbimage of "elbow.jpg" is first opened as "shapeimages/elbow.jpg".
            	String imagePath = basePath + imageFile;
        		AssetManager mngr = context.getAssets();
            	// If the .jpg asset is missing, retry once with the .png version.
            	do {
            		try {
            			ins = mngr.open(imagePath);
            			bmp = BitmapFactory.decodeStream(ins);
            			loaded = true;
            			ins.close();
            		}
            		catch (FileNotFoundException e) {
            			// On a missing file the loop tries again with each ".jpg" in the path
            			// replaced by ".png", e.g. "shapeimages/elbow.png". If that is missing
            			// too, the path no longer contains ".jpg", so loaded is set and the loop
            			// ends with bmp still null.
            			extIdx = imagePath.indexOf(".jpg");
            			if (extIdx >= 0) {
            				imagePath = imagePath.replace(".jpg", ".png");
            			}
            			else {
            				loaded = true;
            			}
            		}
            		catch (IOException e) {
            			e.printStackTrace();
            		}
            	} while (loaded == false);
            }
            // Null when neither asset could be opened; setImageBitmap then leaves the row without
            // an image.
            return bmp;
        }
    }
}
