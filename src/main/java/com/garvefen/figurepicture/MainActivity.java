/*
 * Lets the user pick a gallery image, sends it to CropActivity, then opens PreActivity with the
 * cropped result. Clicking the add view vibrates and starts a pick with request code 202.
 * onActivityResult sends 202 results to onImagePicked, which starts cropping with code 102, and
 * 102 results go to onCropResult. Before cropping, the picked image's file path is resolved and
 * its EXIF orientation tag is written back. The static screen-size fields are filled in onCreate,
 * and the static finishOnStart flag is read on each start.
 */
package com.garvefen.figurepicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garvefen.common.graphics.bitmap.BitmapCompressor;
import com.sdgko.eriuwe.R;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener{
	/**
	 * Pixel sizes from the default display, refreshed by updateScreenSize on each onCreate.
	 */
	public static int screenWidth,screenHeight;
	private final int thumbnailSize = 1024;
	private final int maxFileSize = 1024*1024;
	private final int largeFileSize = maxFileSize * 2;
	public static boolean finishOnStart=false;
	public static boolean pendingFlag=false;
	private int requestState = 0;
	private ImageView addImageView;
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	
	private Uri duplicateUri(Uri uri) {
		return copyToDuplicate(uri,getFilePath(uri));
	}
	
	/**
	 * The only caller in this class passes a null path, so the path is always resolved from the
	 * uri through getFilePath.
	 */
	private Uri duplicateUriForPath(Uri uri,String path) {
		if(path==null){
			return duplicateUri(uri);
		}else{
			return copyToDuplicate(uri,path);
		}
	}
	
	private void updateScreenSize(){
		@SuppressWarnings("deprecation")
		final Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高  
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
	}

	private void startPickImage(final int requestCode){
		  // Tries ACTION_PICK on the external images store first, then falls back to
		  // ACTION_GET_CONTENT for any image type; if both throw, nothing is started.
		  try {   
			  Intent intent = new Intent(Intent.ACTION_PICK, null);   
			 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");   
			 startActivityForResult(intent, requestCode);   
	           } catch (Exception e) {   
	 	            try {   
			        Intent intent = new Intent();   
			        intent.setType("image/*");   
			        intent.setAction(Intent.ACTION_GET_CONTENT);   
			        startActivityForResult(intent, requestCode);  
	 	            } catch (Exception e1) {   
	 	            } 
	          }
	}
	private void onImagePicked(Intent intent){
			if(intent!=null){
				Uri pickedUri = intent.getData();
				if(pickedUri!=null){
					startCrop(pickedUri,null,102);
				}
			}
	}
	/**
	 * The uri from duplicateUriForPath is not used; the call is kept for its EXIF step, and
	 * CropActivity gets the originally picked uri.
	 */
	private void startCrop(Uri pickedUri, String path, int requestCode) {
		duplicateUriForPath(pickedUri,path);
		Intent in = new Intent(this,CropActivity.class);
		in.putExtra("uri", pickedUri);
        startActivityForResult(in, requestCode);
	}
	 private void fixExifOrientation(String imagePath) {
	        ExifInterface exif;
			try {
				exif = new ExifInterface(imagePath);
			    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		                ExifInterface.ORIENTATION_NORMAL);
		 
		       // Under the EXIF standard, 6, 3 and 8 mean rotated by 90, 180 and 270 degrees; only
		       // these values are saved back, and an IOException is printed and skipped.
		       if(orientation==6||orientation==3||orientation==8){
		    	   exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		    	   exif.saveAttributes();
		       }
			} catch (IOException e) {
				e.printStackTrace();
			} 
	    }
	private Uri copyToDuplicate(Uri uri, String filePath) {
		// The provider may give no path; there is then no file to fix or duplicate.
		if(filePath==null){
			return null;
		}
		// Every dot is replaced, so "/sdcard/img.jpg" becomes "/sdcard/img_duplicate.jpg".
		final String duplicatePath = filePath.replace(".", "_duplicate.");
	    fixExifOrientation(filePath); 
		return Uri.fromFile(new File(duplicatePath));
	}
    private String getFilePath(Uri imagePathUri){
	    String filePath = null;
	    if(imagePathUri!=null){
	    	String uri = imagePathUri.toString();
		    if(uri.startsWith("file")){
		    	filePath = uri.substring(7, uri.length());
		    }else{
		    	// Other schemes are resolved through the media store by asking only for the DATA
		    	// column.
		    	Cursor cur = getContentResolver().query(imagePathUri,new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				cur.moveToFirst();
				// Takes the DATA column of the first row as the path.
				filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cur.close();
		    }
	    }
		return filePath;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Any other result, such as a cancelled pick or crop, is ignored; codes 202 and 102
		  // match startPickImage and startCrop.
		  if(resultCode==Activity.RESULT_OK){
			  if(requestCode==202){
				   onImagePicked(data);
			  }else if(requestCode==102){
				  onCropResult(data);
			  }
		  }
	}
	 private void onCropResult(Intent data) {
		 if(data!=null){
			 Uri croppedImageUri = data.getParcelableExtra("crop_image_uri");
			 Intent in = new Intent(this,PreActivity.class);
			 in.putExtra("uri", croppedImageUri);
		     // The cropped file is decoded from the uri's path and sent in compressed form, along
		     // with the uri itself.
		     in.putExtra("bitmap", BitmapCompressor.compress(BitmapFactory.decodeFile(croppedImageUri.getPath()), true));
	         startActivity(in);
		 }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add: 
			    Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                // A short 20 ms vibration as touch feedback before the picker opens.
                vibrator.vibrate(20);
	    	    startPickImage(202);
	    		break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so the order of these calls
		// matters.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_main);
		addImageView = (ImageView) findViewById(R.id.add);
		addImageView.setOnClickListener(this);
		updateScreenSize();
		// Starts the Umeng update check and allows it on any network, not only Wi-Fi.
		UmengUpdateAgent.update(this);  
		  UmengUpdateAgent.setUpdateOnlyWifi(false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is public and static; it is cleared once it has been used, so the next start
		// keeps the activity open.
		if(finishOnStart){
			this.finish();
			finishOnStart = false;
		}
	}

}
