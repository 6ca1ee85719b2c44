/*
 * Gate in front of Logger: a message is passed on only when the global switch is on and the
 * category of its tag allows it. The global switch also sets Smack's debug flag. At class load,
 * logging starts disabled but all five categories are enabled, so after setEnabled every tag logs.
 */
package com.drabenex.chat.log;

import com.drabenex.utils.Logger;

import org.jivesoftware.smack.SmackConfiguration;

public class CLogger {

	private static boolean bEnabled = false;

	public static void setEnabled(){
		SmackConfiguration.DEBUG_ENABLED = true;
		bEnabled = true;
	}

	public static void setDisabled(){
		SmackConfiguration.DEBUG_ENABLED = false;
		bEnabled = false;
	}

	public static void enableCategory(String categoryName){
		setCategoryAs(categoryName, true);
	}

	/**
	 * Names that match no case are ignored. Nothing in this class calls it with false.
	 */
	private static void setCategoryAs(String categoryName, boolean b){
		switch (categoryName) {
			case "Connectivity":
				bConnectivity = b;
				break;
			case "Dispatcher":
				bDispatcher = b;
				break;
			case "Conversation":
				bConversation = b;
				break;
			case "Common":
				bCommon = b;
				break;
			case "Extension":
				bExtension = b;
				break;
		}
	}

	public static void i( String tag, String message ){
		if(bEnabled && isTagEnabled(tag) )
			Logger.i(tag, message);
	}
	
    public static void i( String tag, String message, Throwable tr ){
		if(bEnabled && isTagEnabled(tag) )
    		Logger.i(tag, message, tr);
    }
    
    public static void e( String tag, String message ){
		if(bEnabled && isTagEnabled(tag) )
    		Logger.e(tag, message);
    }
    
    public static void e( String tag, String message, Throwable tr ){
		if(bEnabled && isTagEnabled(tag) )
    		Logger.e(tag, message, tr);
    }
    
    public static void d( String tag, String message ){
		if(bEnabled && isTagEnabled(tag) )
    		Logger.d(tag, message);
    }
    
    public static void d( String tag, String message, Throwable tr ){
		if(bEnabled && isTagEnabled(tag) )
    		Logger.d(tag, message, tr);
    }

	//Enabled state of each log category:
	private static boolean bConnectivity = false, bDispatcher = false, bConversation = false, bCommon = false, bExtension = false;

	static{
		// This block follows the category field declarations in the source, so it runs after their
		// initializers. If it were placed above them, those initializers would reset the
		// categories to false.
		setDisabled();
		enableCategory("Connectivity");
		enableCategory("Conversation");
		enableCategory("Dispatcher");
		enableCategory("Common");
		enableCategory("Extension");
	}

	// A tag is enabled if any of its categories is enabled; tags outside every category are always enabled.
	private static boolean isTagEnabled(String tag){
		boolean couldBeFound = false;

		// The pipes make only whole names match. "XMPP" becomes "|XMPP|", which matches the end of
		// the connectivity list; "XMPP_CONNECTION" is matched only as itself.
		tag = "|"+tag+"|"; //add starter and finishers

		if(validateConnectivity(tag)){
			if(bConnectivity)
				return true;
			else
				couldBeFound = true;
		}

		if(validateDispatcher(tag)){
			if(bDispatcher)
				return true;
			else
				couldBeFound = true;
		}

		if(validateConversation(tag)){
			if(bConversation)
				return true;
			else
				couldBeFound = true;
		}

		if(validateCommon(tag)){
			if(bCommon)
				return true;
			else
				couldBeFound = true;
		}

		if(validateExtension(tag)){
			if(bExtension)
				return true;
			else
				couldBeFound = true;
		}

		// Example: "FileUploadTask" appears in no list and returns true. "DATABASE" with Common
		// disabled sets couldBeFound and returns false.
		return !couldBeFound;
	}

	private static boolean validateConnectivity(String tag){
		String possibleTagContent = "|CHAT|CHAT_ANALYTICS|XMPP_CONNECTION|XMPP|";

		return possibleTagContent.indexOf(tag) > -1;
	}

	private static boolean validateDispatcher(String tag){
		String possibleTagContent = "|XMPP_DISPATCHER|MessagesDispatcher|XMPP_DISPATCHER_DB|";

		return possibleTagContent.indexOf(tag) > -1;
	}

	private static boolean validateConversation(String tag){
		String possibleTagContent = "|XMPP_CONVERSATION_MANAGER|ConversationsManager|";

		return possibleTagContent.indexOf(tag) > -1;
	}
	private static boolean validateCommon(String tag){
		String possibleTagContent = "|DATABASE|RECYCLER|";

		return possibleTagContent.indexOf(tag) > -1;
	}

	private static boolean validateExtension(String tag){
		String possibleTagContent = "|ACK PACKET EXTENSION|ACK_DE_LECTURA|HasMorePacketExtension|";

		return possibleTagContent.indexOf(tag) > -1;
	}
	
}
