/*
 * Computes the rectangle revealed by a wipe for a given percent and direction, as an animation
 * keyframe. The constructor hands everything to init, which fixes percent, direction and bounds
 * once. The setters do nothing, so each animation step is a new object made by interpolate, which
 * keeps direction, width and height and changes only the percent.
 */
package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;

import java.awt.Point;
import java.awt.Rectangle;

public class WipeTransition implements Keyframe{

	private String direction;
	private double percent=0;
	private Rectangle bounds=null;
	private int width, height;

	private void init(double prct, String dir, int width, int height){
		percent = prct;
		direction = dir;
		this.width = width;
		this.height = height;

		bounds = new Rectangle();
		// Percent runs from 0 to 100 and scales the revealed extent; "w" and "n" grow from the top
		// or left edge, while "e" and "s" stay pinned to the far edge by subtracting that extent.
		if(direction.equalsIgnoreCase("w")){
			bounds.x = 0;
			bounds.y = 0;
			bounds.height = this.height;
			bounds.width = (int) ((percent/100.0)* (float)this.width);
		}
		else if(direction.equalsIgnoreCase("e")){
			// For example, a width of 200 at 25 percent gives a 50-wide strip starting at x 150.
			bounds.x =this.width - (int)((percent/100.0)* (float)this.width) ;
			bounds.y = 0 ;
			bounds.height = this.height;
			bounds.width = (int) ((percent/100.0)* (float)this.width) ;
		}
		else if(direction.equalsIgnoreCase("n")){
			bounds.x = 0;
			bounds.y = 0;
			bounds.width = this.width;
			bounds.height = (int) ((percent/100.0)* (float)this.height);
		}
		else if(direction.equalsIgnoreCase("s") ){
			bounds.x = 0;
			bounds.y = this.height - (int)((percent/100.0)* (float)this.height);
			bounds.width = this.width;
			bounds.height = (int) ((percent/100.0)* (float)this.height);
		}
		else if(direction.equalsIgnoreCase("se") ){
			bounds.x = 0;
			bounds.y = 0 ;
			bounds.width =(int) ((percent/100.0)* (float)this.width);
			bounds.height = (int) ((percent/100.0)* (float)this.height);
		}
		// Default to the center direction otherwise
		else{
			bounds.width = (int) ((percent/100.0)* (float)this.width);
			bounds.height = (int) ((percent/100.0)* (float)this.height);

			bounds.x =  width/2 - bounds.width/2;
			bounds.y = height/2 - bounds.height/2;
		}

	}

	public void setDimensions(int w, int h){}
	public void setRegion(Rectangle b){}
	public void setOffset(Point o){}
	public void setProgress(double p){}

	/**
	 * Both the percent and the direction, ignoring case, must agree, and other must be a
	 * WipeTransition because of the cast.
	 */
	public boolean matches(Keyframe other){
		if (other.getValue() == percent)
			if (((WipeTransition)other).getDirection().equalsIgnoreCase(direction))
				return true;
		return false;
	}

	public String toString(){
		return getTypeName()+":"+percent+" direction: "+direction;
	}

	public String getTypeName(){ return "wipe"; }

	/**
	 * Moves from this percent toward the next keyframe's by the fraction percent: going from 20 to
	 * 80 at 0.5 gives 50, and going from 80 to 20 also gives 50.
	 */
	public Keyframe interpolate(double percent, Keyframe nextKeyframe){
		double d = this.percent;
		double prct = (Math.abs(((WipeTransition)nextKeyframe).getValue()-d)*percent);
		if (d>((WipeTransition)nextKeyframe).getValue())
			prct = d-prct;
		else
			prct = d+prct;
		return new WipeTransition(prct, direction, width, height);
	}

	protected String getDirection(){ return direction; }

	public double getValue(){ return percent; }

	public boolean isAnimated(){ return (percent != 100); }

	public Rectangle getBounds(){ return bounds; }

	/**
	 * Constructor for WipeTransition.
	 */
	public WipeTransition(double prct, String dir, int width, int height){
		init(prct, dir, width, height);
	}

}
