/*
 * Lists every shape from PTFShape and records the tapped shape on the existing
 * ParkerActivity.currentPart. It then moves on to SelectEndsActivity, or, for the entry tagged
 * OTHER_SHAPE_TAG, sets the shape to "Cap" and opens SelectOtherTypeActivity. The inner
 * ShapeAdapter maps positions to shapes through getShapeFromIndex, tags each row with the shape
 * id, and loads each thumbnail from the assets as a .png. Analytics sessions open in onStart and
 * close in onStop, and onResume refreshes the shopping list button.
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
import com.cyvetra.tubefitter.part.PTFShape;

import java.io.IOException;
import java.io.InputStream;

public class SelectShapeActivity extends UpdateActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView shapeListView;
    /**
     * Set from PTFShape.getNumberOfShapes in onCreate and returned by the adapter's getCount.
     */
    int numShapes;
    Button btnShoppingList;
    ViewPager myPager;
    /**
     * Compared with row tags in onItemClick; a shape whose id equals this value leads to the
     * other-type screen.
     */
    static final Integer OTHER_SHAPE_TAG = 999;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Uses the selectshape layout, unlike the product type and product shape screens.
        setContentView(R.layout.selectshape);
        ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.select_shape_name);

        // trigger nextActivity's onActivityResult when this activity is destroyed
        setResult(RESULT_CANCELED);

        numShapes = PTFShape.getNumberOfShapes();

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
        updateShoppingListButton();
    }

    @Override
    protected void onStart() {
        Log.d("TubeFitter", "onStart" );
        super.onStart();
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
        Integer tag = (Integer)v.getTag();
        // The part is not recreated here, so currentPart must already exist and only its shape
        // changes. equals compares the boxed values, where == would compare Integer references.
        if (!OTHER_SHAPE_TAG.equals(tag)) {
            ParkerActivity.currentPart.setShape(tag.intValue());
            intent = new Intent(this, SelectEndsActivity.class);
        }
        else { // this is the 'Other' button
            // The shape is set by name here rather than by id.
            ParkerActivity.currentPart.setShape("Cap");
            intent = new Intent(this, SelectOtherTypeActivity.class);
        }
        // Both branches end with this single start call, using request code 0.
        startActivityForResult(intent, 0);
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
            return numShapes;
        }

        public Object getItem(int index) {
            return null;
        }

        public long getItemId(int index) {
            return 0;
        }

        public View getView(int index, View convertView, ViewGroup parent) {
            View v;
            TextView tv;
            ImageView iv;
            
            v = convertView;
            // A recycled row is reused; its tag, text and image are set again on every call.
            if (v == null) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.shapecell, null);
            }

            tv = (TextView)v.findViewById(R.id.textViewName);
            iv = (ImageView)v.findViewById(R.id.imageViewShape);
            
            PTFShape tmpShape = PTFShape.getShapeFromIndex(index);
            // onItemClick reads this tag and compares it with OTHER_SHAPE_TAG.
            v.setTag(tmpShape.id);
            tv.setText(tmpShape.name);
            
            Bitmap bmap = getShapeThumbImage(context,  tmpShape);
            
            iv.setImageBitmap(bmap);

            return v;
        }

        public Bitmap getShapeThumbImage(Context context, PTFShape shape) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // These options apply only to the fallback drawable decode.
            o.inTargetDensity = 160;
        	String imagePath = "shapeimages/";
        	String imageFile;
        	InputStream ins;
        	Bitmap bmp = null;
        	int extIdx = 0;

        	imageFile = shape.thumbimage;
            if (shape.thumbimage == null || shape.thumbimage.length() <= 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.straightthumb, o);
            }
            else {
            	// Each ".jpg" in the file name becomes ".png" before the asset is opened, e.g.
            	// "tee.jpg" is read as "shapeimages/tee.png"; a name without ".jpg" is used
            	// unchanged.
            	extIdx = imageFile.indexOf(".jpg");
            	if (extIdx >= 0) {
            		imageFile = imageFile.replace(".jpg", ".png");
            	}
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
