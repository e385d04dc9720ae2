package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;

/**
 * The ImageItem is meant to display an image on the page.
 * It can display a fixed image only, taken from the "imagefile" attribute,
 * and sizes itself to that image.
 */
public class ImageItem2
  extends ImageItemAwt{

	/**
	 * Try to load an image
	 */
	protected TrackedImage loadImageFile(String imageFile, boolean isAsset){
		String url = null;
		TrackedImage i = null;
		try{
			if (super.attributes!=null){
				url = super.attributes.getString("imagefile");
				isAsset = super.attributes.getBoolean("isAsset");
				if (url!=null){
					i = com.zenvinor.shared.io.ImageCache.getImageAsset(url, isAsset);
					// Marked loaded even when the cache returns null, so the load is not retried.
					loaded=true;

					if((i!=null))
						setSize(i.getWidth(), i.getHeight());
				}
			}
		}catch(Exception ex){
			// Any failure is printed and null is returned instead of being passed up.
			System.out.println("Unable to load image: "+url+"  Exception: "+ex);
		}
		return i;
	}

	protected boolean shouldPaintImage(){
		return isEnabled();
	}

	public void init(CourseTopic topic){
		super.init(topic);


 		TrackedImage i = null;
		String url = null;
		if ((topic!=null) && (super.attributes !=null)){
			url = super.attributes.getString("imagefile");
			boolean isAsset = super.attributes.getBoolean("isAsset");
			if (url!=null){ //load image if there's one
				// Unlike loadImageFile, there is no exception handling here.
				i = com.zenvinor.shared.io.ImageCache.getImageAsset(url, isAsset);
				loadedImage = i;
				loaded=true;
				if (loadedImage!=null)
					setSize(loadedImage.getWidth(), loadedImage.getHeight());
			}
		}
	}
}
