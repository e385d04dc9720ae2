/*
 * Tracks the score, attempts and rating choices of one role play. The constructor sets the maximum
 * score to the page's child page count times RATING_MULTIPLIER and, unless the mode is
 * MODE_LIMITED, sets a failure threshold as a percentage of it. It then builds ratingMap, with an
 * AttemptTracker per rating item, and attributeMap, with a ResponseTally per attribute item over
 * the same rating items. selectItem and deductScore update this state during play, collectItems
 * and getRatingItems read it back, and reset restores the starting score and clears the flags.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.ItemHandle;
import com.zenvinor.cca.awt.item.PageItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RoleplayScoring implements RoleplayConstants
{
    private int attempts;
    private int mode;
    private boolean failed;
    private boolean skipped = false;
    
    private PageItem[] attributeItems;
    private PageItem[] ratingItems;
    
    /**
     * Score at or below which the play fails. It stays 0, which turns failure off, in MODE_LIMITED
     * or when no page was given.
     */
    protected int threshold = 0;
    /**
     * Starts at maxScore, is lowered by deductScore, and is restored by resetItems.
     */
    private int remainingScore = 0;
    private int maxScore = 0;
    /**
     * The child page count given to setMultiplier; maxScore is derived from it only in the
     * constructor.
     */
    private int baseScore = 0;
    
    protected boolean touched = false;
    /**
     * Ids of the rating items whose count matched TYPE_ATTRIBUTE, TYPE_SECONDARY and TYPE_PRIMARY.
     * If several items match one type, the last one wins.
     */
    private String attributeId;
    private String secondaryId;
    private String primaryId;
    
    protected Hashtable ratingMap; // rating trackers -- keyed by id
    /**
     * One ResponseTally per attribute item, keyed by the item's id.
     */
    protected Hashtable attributeMap;
    
    static String getPrimaryId( RoleplayScoring rs ) {
        return rs.primaryId;
    }
    
    public void decrementAttempts() { this.attempts--; }
	public void incrementAttempts() { this.attempts++; }
    public int getAttempts() { return this.attempts; };
    public void setAttempts( int a ) { this.attempts = a; };

    /**
     * Restores the full score and resets every rating tracker. The attribute tallies are reset
     * inside the same check, so only when ratingMap exists.
     */
    protected void resetItems()
    {
        remainingScore = maxScore;
        if ( ratingMap != null ) 
        {
            Enumeration trackers = ratingMap.elements();
            while ( trackers.hasMoreElements() ) {
                ((AttemptTracker)trackers.nextElement()).reset();
            }
            if ( attributeMap != null ) 
            {
                trackers = attributeMap.elements();
                while ( trackers.hasMoreElements() ) {
                    ((ResponseTally)trackers.nextElement()).resetAll();
                }
            } 
        }
        
    }
    
    /**
     * True when the attribute's tally has any score; an unknown id or a missing map gives false.
     */
    protected boolean isItemEnabled( String id )
    {
        if ( attributeMap != null ) 
        {
            ResponseTally t = (ResponseTally)attributeMap.get( id );
            if ( t != null ) {
                return t.hasAnyScore();
            }
        }
        return false;
    }

    /**
     * True when the attribute's tally is mostly correct; an unknown id or a missing map gives
     * false.
     */
    protected boolean isItemSelected( String id )
    {
        if ( attributeMap != null ) 
        {
            ResponseTally t = (ResponseTally)attributeMap.get( id );
            if ( t != null ) {
                return t.isMajorityCorrect();
            }
        }
        return false;
    }
    
    public int getRemainingScore() {
        return this.remainingScore;
    }
    
    public boolean canAttempt() {
        return !failed && !skipped; // can't attempt once skipped
    }
    
    public void deductScore( int amount ) 
    {
        remainingScore -= amount;
        // Failure is checked only outside MODE_LIMITED with a positive threshold, and only reset
        // clears it. With maxScore 12 at 50 percent, the threshold is 6, and two deductions of 3
        // reach 6 and fail. At 100 percent the threshold equals maxScore, so only dropping below
        // 12 fails.
        if ( mode != MODE_LIMITED && threshold > 0 ) 
        {
            if ( (threshold != maxScore && remainingScore <= threshold) ||
                remainingScore < threshold ) 
            {
                failed = true;
            }
        }
    }
    
    /**
     * Records a rating chosen for an attribute item.
     * @param attrId id of the attribute item
     * @param id id of the chosen rating item; the attribute rating is
     * counted toward the secondary rating.
     */
    public void selectItem( String attrId, String id ) 
    {
        ResponseTally at = null;
        if ( attributeMap != null ) 
        {
            at = (ResponseTally)attributeMap.get( attrId );
            if ( at != null ) {
                at.finishItem( id );
            }
        }
        
        if ( ratingMap != null )
        {
            AttemptTracker tracker;
            // Choosing the attribute rating item counts toward the secondary tracker rather than
            // its own.
            if ( id.equals( attributeId ) ) 
            {
                tracker = (AttemptTracker)ratingMap.get( secondaryId );
                if ( tracker != null ) {
                    tracker.increment();
                }
            } 
            else 
            {
                tracker = (AttemptTracker)ratingMap.get( id );
                if ( tracker != null ) {
                    tracker.increment();
                }
            }
        } 
    }
    
    public boolean isFailed() {
        return this.failed;
    }
    
    public boolean isTouched() {
        return this.touched;
    }
    
    public void setTouched( boolean b ) {
        
        this.touched = b;
        
        // Touching also marks the play skipped, which makes canAttempt false; clearing touched
        // leaves skipped as it was.
        if( b ) {
            setSkipped(b);
        }
    }
    
    public boolean isSkipped()
    {
        return skipped;
    }
    
    public void setSkipped( boolean b )
    {
        this.skipped = b;
    }
    
    
    /**
     * Only stores the base. maxScore and the threshold keep the values the constructor derived.
     */
    public void setMultiplier( int multi ) {
        this.baseScore = multi;
    }
    
    public void reset() 
    {
        // Restores the score and trackers, then clears the flags and sets attempts back to 0.
        resetItems();
        touched = false;
        failed = false;
        attempts = 0;
        skipped = false;    
    }
    
    private void buildItemMaps() 
    {
        // Maps are built only from non-null arrays. An empty array leaves its map null, and every
        // rating item is cast to ItemHandle.
        if ( ratingItems != null ) {
        
	        if ( ratingItems != null ) 
	        {
	        	int size = ratingItems.length;
		        if ( size > 0 ) 
		        {
		            ratingMap = new Hashtable( size );
		            
		            for ( int i = 0; i < ratingItems.length; i++ ) {
		                ItemHandle handle = (ItemHandle)ratingItems[i];
		                String id = handle.getID();
		                AttemptTracker at = new AttemptTracker( this, id );
		                ratingMap.put( id, at);
		                // The handle's count says which rating type this item is. Counts matching
		                // no type leave every id unchanged.
		                switch( handle.getCount() ) {
		                case TYPE_PRIMARY:
		                    primaryId = id;
		                    break;
		                case TYPE_SECONDARY:
		                    secondaryId = id;
		                    break;
		                case TYPE_ATTRIBUTE:
		                    attributeId = id;
		                    break;
		                default:
		                    break;
		                }
		            }
		        }
	        }
        
        
            if ( attributeItems != null ) 
            {
            	int size = attributeItems.length;
            	if( size > 0 )
            	{
		            attributeMap = new Hashtable( size );
		            for ( int i = 0; i < size; i++ ) {
		                // Each attribute's tally gets the full array of rating items.
		                attributeMap.put( attributeItems[i].getID(),  
		                        	new ResponseTally( this, ratingItems ));
		            }
            	}
            }
        }
    }
    
    /**
     * @param all receives every attribute item
     * @param correct receives the scored items that are mostly correct
     * @param incorret receives the scored items that are not
     */
    public void collectItems( Vector all, Vector correct, Vector incorret )
    {
        if ( attributeMap != null ) 
        {
            // Walks the attribute items in array order, adding each to all and each scored one to
            // correct or incorret. An item with no score appears only in all.
            int size = attributeItems.length;
            PageItem item;
            ResponseTally tally;
            
            for ( int i = 0 ; i < size; i++ ) 
            {
                item = attributeItems[i];
                all.addElement( item );
                tally = (ResponseTally)attributeMap.get( item.getID() );
                
                if ( tally.hasAnyScore() )
                {
                    if ( tally.isMajorityCorrect() ) {
                        correct.addElement( item );
                    } else {
                        incorret.addElement( item );
                    }                    
                }
            }
        }
    }
    
    /**
     * @return the rating items, updated with their tracked counts
     */
    public PageItem[] getRatingItems()
    {
        if ( ratingMap != null ) 
        {
            // Copies each tracker's count into its item's state, so the returned array, which is
            // the same one held here, reflects the choices made.
            for ( int i = 0; i < ratingItems.length; i++ ) {
                ItemHandle handle = (ItemHandle)ratingItems[i];
                AttemptTracker tally = (AttemptTracker)ratingMap.get( handle.getID() );
                if ( tally != null ) {
                    handle.setState( tally.getCount() );
                }
            }
        }
        return ratingItems;
    }
    
    /**
     * Clear internal references.
     */
    public void dispose()
    {
        if ( attributeMap != null ) {
            attributeMap.clear();
            attributeMap = null;
        }
            
        if ( ratingMap != null ) {
            ratingMap.clear();
            ratingMap = null;
        }
            
        primaryId = null;
        secondaryId = null;
        attributeId = null;
     
        ratingItems = null;    
        attributeItems = null;
    }
    
    public RoleplayScoring( RolePlayPage rp )
    {
        // With a null page, every score stays 0, the maps stay null, and isItemEnabled and
        // isItemSelected give false.
        if ( rp != null ) 
        {
            // one rating per decision page of the role play
            setMultiplier( rp.getChildPageCount() );
            maxScore =  baseScore * RATING_MULTIPLIER;
            remainingScore = maxScore;
            
            mode = rp.getMode();
            if ( mode != MODE_LIMITED ) 
            {
                int pct = rp.getThreshold();
                // Integer division truncates: maxScore 9 at 50 percent gives 450 / 100 = 4.
                threshold = (maxScore * pct) / 100;
            }
            ratingItems = rp.getPageItemsByCategory( 
                    "roleplay_rating" );
            
            attributeItems = rp.getPageItemsByCategory(
                    "roleplay_attribute" );
            
            buildItemMaps();
  
        }
    }
}
