package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

/**
 * A Filter that covers an image with blocks of a fill pixel,
 * according to the filtered percent.
 */
public class DissolveFilter2
extends ImageFilter implements Keyframe
{
	private double percent;
	private static double FULL_PERCENT = 100.00;

	private int blockWidth=3, blockHeight=3; 
	private int passCount = 0, sampleCount = 2; 

	// pixel value written over the image
	private int fillPixel; 
	private ColorModel colorModel;
	private int width, height;

	public void setRegion(Rectangle bound){}
	public void setOffset(Point origin){}

	/**
	 * Determine whether the given animation keyframe is the same as this one.
	 */
	public boolean matches(Keyframe other){
		if (other.getValue() == percent)
			return true;
		return false;
	}

	public String toString(){
		return getTypeName()+":"+percent;
	}

	public String getTypeName(){ return "dissolve"; }

	public Keyframe interpolate(double percent, Keyframe nextKeyframe){
		double d = this.percent;
		// Same linear step as the wipe: the distance between the two percents times the fraction,
		// applied in the direction of the next keyframe.
		double prct = (Math.abs(((DissolveFilter2)nextKeyframe).getValue()-d)*percent);
		if (d>((DissolveFilter2)nextKeyframe).getValue())
			prct = d-prct;
		else
			prct = d+prct;
		// The new filter has no dimensions yet; setDimensions must run before filling, or width,
		// height and passCount stay zero.
		return new DissolveFilter2(prct);
	}

	public double getValue(){ return percent; }

	public boolean isAnimated(){ return (percent != FULL_PERCENT); }

	private void fillRandomBlocks(){
		// Each pass is sent as its own frame so the consumer can show the blocks appearing in
		// stages.
		consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);

		int width=0, height=0; 
		int[] pixels = new int[blockWidth*blockHeight]; 
		// define a necessary size pixel array, and fill in all pixels 
		// in this array with the fillPixel 
		for(int i=0; i< pixels.length; i++){
			pixels[i] = fillPixel; 
		}

		for(int j=0; j<passCount; j++){
			for(int i=0; i< sampleCount; i++) { 
				width = (int)(Math.random() * this.width);
				height = (int)(Math.random() * this.height); 

				// Keeps the block inside the image by moving it back one pixel past the block size
				// from the right or bottom edge.
				if((width + blockWidth)>= this.width)
					width = this.width - blockWidth - 1;
				if((height + blockHeight)>= this.height)
					height = this.height - blockHeight - 1;

				try{
					// A failure to set pixels is printed and skipped, so the remaining blocks are
					// still drawn.
					consumer.setPixels(width, height, blockWidth, blockHeight, 
								colorModel, pixels, 0, blockWidth);  
				}catch(Exception e){
					// Report that the dissolve filter failed to set pixels
					System.out.println("Error in dissolve filter");
				}
			}
			consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
		}

	}

	private void fillAll(){
		int[] pixels = new int[width*height]; 
		// define a necessary size pixel array, and fill in all pixels 
		// in this array with the fillPixel 
		for(int i=0; i< pixels.length; i++){
			pixels[i] = fillPixel; 
		}
		consumer.setPixels(0,0, width, height, colorModel, pixels, 0, width);
	}


	// implementations of ImageConsumer methods

	public void imageComplete(int status) {
		if( status == ImageConsumer.IMAGEERROR || 
					 status == ImageConsumer.IMAGEABORTED ) {
			consumer.imageComplete(status); 
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
				System.out.println("An error was encountered in the dissolve image filter: "+status);
		}
		else {
			// Above 99 percent the image passes through unchanged; at 1 percent or below the whole
			// image is covered in one call.
			if(percent > 99){
				// Don't need to fill it at all
			}
			else if(percent>1)
				fillRandomBlocks();
			else
				fillAll();
			consumer.imageComplete(ImageConsumer.STATICIMAGEDONE); 
		}	
	}
	public void resendTopDownLeftRight(ImageProducer ip){}
	public void setDimensions(int w, int h) {
		width=w;
		height=h;  
		// The number of passes is the number of blocks that would tile the image, scaled by
		// percent; at 300 by 300, 3 by 3 blocks and 50 percent this gives 5000.
		passCount = (int)(width*height/(blockWidth*blockHeight) *(percent/100));
		if(passCount>0){
			// Block size is then rescaled from the pass count; with 300 by 300 and 5000 passes of
			// 2 samples, 300 times 60 divided by 10000 gives a width of 1.
			blockWidth = Math.max(1, (width * (width/5) / (passCount*sampleCount)));
			blockHeight = Math.max(1, (height * (height/5) / (passCount*sampleCount)));
		}
		// The block is capped one pixel smaller than the image.
		if (blockWidth > width)
			blockWidth = width-1;
		if (blockHeight > height)
			blockHeight = height-1;
		// The consumer must get the size before imageComplete fills any pixels.
		consumer.setDimensions(width, height); 
	}

	public void setProgress(double p){
		percent= p;
		// Fill pixels are read with the default RGB color model, in which the alpha byte is the
		// high byte.
		colorModel = ColorModel.getRGBdefault();  
		fillPixel = 0x03 ;
	}

	/**
	 * Constructor for DissolveFilter2.
	 */
	public DissolveFilter2(double p){
		setProgress(p); 
	}

}
