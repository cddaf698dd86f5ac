package com.ralravel;

import org.apache.xerces.xs.XSNamespaceItem;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;

/**
 * Models a XML Schema particle with a maximum of one occurrence and no term.
 * 
 */
public final class ParticleImpl implements XSParticle {
    private int	minOccurs = 1;
    private int maxOccurs = 1;
    
    /**
     * minOccurs comes from min. maxOccurs is always 1 and getMaxOccursUnbounded is always false.
     */
    public ParticleImpl(
		     ParticleParent rootGroup,
		     int min,int max){

	minOccurs = min;
	// the max argument is ignored
	maxOccurs = 1;

	return;
    }


    @Override
    public final int getMinOccurs() {

	return minOccurs;
    }
    
    @Override
    public final int getMaxOccurs() {
	return maxOccurs;

    }
    
    public final boolean getMaxOccursUnbounded() {
	return false;

    }
    
    @Override
    public final XSTerm getTerm() {

	// There is no term, so code walking particle content has to handle null here.
	return null;
    }

    /**
     * Always returns 0.
     */
    public final short getType() {

	return 0;	
    }
    
    /**
     * Always returns null.
     */
    public final String getName() {

	return null;
    }

    
    public final String getNamespace() {

	return null;
    }

   
    public final XSNamespaceItem getNamespaceItem() {

      return null;
    }

    public final XSObjectList getAnnotations() {

      return null;
    }
    
}
