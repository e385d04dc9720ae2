/*
 * Contract for an object that reports whether it is ready, and reads or sets course locators:
 * current, start, end, and one chosen by a flag.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.util.CcaLocator;

public abstract interface  LocationProvider
{
    public abstract boolean isReady();
    
    public abstract CcaLocator getCurrentLocation();
    
    public abstract void setLocation(CcaLocator paramCcaLocator);
    
    public abstract CcaLocator getLocation(boolean paramBoolean);
    
    public abstract CcaLocator getStartLocation();
    
    public abstract CcaLocator getEndLocation();
}
