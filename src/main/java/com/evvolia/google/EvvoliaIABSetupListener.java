/*
 * Receives the end of billing setup and sends its response code to Unity as onSetupFinished. On
 * any non-zero code it disposes of the owner's helper and sets it to null, so later calls find no
 * helper.
 */
package com.evvolia.google;

import com.unity3d.player.UnityPlayer;

class EvvoliaIABSetupListener implements IabHelper.OnIabSetupFinishedListener
{
	final EvvoliaIAB owner;
	
	EvvoliaIABSetupListener(EvvoliaIAB inOwner)
	{
		owner = inOwner;
	}

	@Override
	public void onIabSetupFinished(IabResult result) 
	{
		UnityPlayer.UnitySendMessage(owner.unityEventListenerObjectName, "onSetupFinished", Integer.toString(result.getResponse()));
			
		// any non-zero response means setup failed
		if (result.getResponse() != 0 && owner.mHelper != null) {
			owner.mHelper.dispose();
			owner.mHelper = null;
		}		
	}	
}
