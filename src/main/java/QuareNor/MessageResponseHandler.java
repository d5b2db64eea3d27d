/*
 * Buffers incoming messages in a static list, which MYSQLDatahandler.checkIfUpdateStrings swaps
 * out under this class's lock, and answers a message by cleaning it with the same filters before
 * asking the shared handler.
 */
package QuareNor;

import java.util.ArrayList;
import java.util.List;

public class MessageResponseHandler {

	private static List<String> str;
	
	static {
		str = new ArrayList<String>();
	}
	
	
	public static List<String> getStr() {
		return str;
	}

	public static void setStr(List<String> str) {
		MessageResponseHandler.str = str;
	}
	
	public static synchronized void getMessage(String message)
	{	
		if (message == null || message.isEmpty())
			 return; 
		
		message = message.replace("@", "");
		message = message.replace("<>", "");	
		
		// For "[ *"-prefixed messages, keeps text from the first "]" on, bracket included.
		if (message.startsWith("[ *") && message.contains("]")) 
		{
			
			message = message.substring(message.indexOf("]"));			
		}		
		
		str.add(message);	
	}


	public static String selectReponseMessage(String message) throws CustomError 
	{
		
		List<String> str1 = new ArrayList<String>();		
		str1.add(message);
		
		str1 = MYSQLDatahandler.cutContent(str1);
		str1 = MYSQLDatahandler.filterContent(str1);		
		str1 = MYSQLDatahandler.cutLongsFromEmotes(str1);					

	    // If the filters drop the message, this get throws IndexOutOfBoundsException.
	    String strreturn = str1.get(0); 
	    // Keeps text after the first ">"; with none, the index is -1+1=0 and the whole string
	    // stays.
	    strreturn = strreturn.substring(strreturn.indexOf(">") + 1);
	    strreturn = strreturn.trim();	    
	    		
	    System.out.print(" strreturn: " + strreturn + " \n");
	    // Empty text gets a fixed reply without a lookup.
	    if(strreturn.isEmpty())
	    {
	    	return "reee";
	    }
	    else
	    {	 
	    		    	
	    	return MYSQLDatahandler.instance.getResponseMsg(strreturn);
	    }

	}
	
}
