/*
 * Keeps an in-memory cache of stored chat strings and a list of scored string pairs, both loaded
 * through DataMapper, and uses them to pick replies. Messages buffered by MessageResponseHandler
 * are drained periodically and passed through cutContent, filterContent, cutLongsFromEmotes and
 * removeSlacks before being stored and appended to the cache. A background thread scores batches
 * of 150 cached strings against every other cached string, adds the results to the shared pair
 * list at once, and hands them to a second thread for the database insert; threadCounter counts
 * those inserts so the periodic reload of pairs waits for them. initiateMYSQL has to succeed
 * first, because only it sets updatePermitted.
 */
package QuareNor;

import DataLayer.DataMapper;

import QuareNor.StanfordParser.SentimentAnalyzerTest;

import com.google.common.base.Stopwatch;
import com.google.common.collect.MapMaker;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.parser.shiftreduce.ShiftReduceParser;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MYSQLDatahandler 
{

	/**
	 * Ten minutes, 600 seconds: the gap between drains of buffered messages in
	 * checkIfUpdateStrings.
	 */
	public static final long EXPIRE_TIME_IN_SECONDS = TimeUnit.SECONDS.convert(10, TimeUnit.MINUTES);
	/**
	 * Ten hours, 36000 seconds: the age after which checkIfUpdateMatrixes reloads the pair list
	 * from the database.
	 */
	public static final long EXPIRE_TIME_IN_SECONDS1 = TimeUnit.SECONDS.convert(10, TimeUnit.HOURS);
	
	/**
	 * Shared handler that MessageResponseHandler.selectReponseMessage queries for replies.
	 */
	public static MYSQLDatahandler instance = new MYSQLDatahandler();
	/**
	 * Start index of the next batch of cached strings to score; it grows by 150 per batch and
	 * returns to 0 after the batch that reaches the end of the cache.
	 */
	public static int SemeticsUpdateCount = 0;
	/**
	 * Number of insert threads still running; a pair reload only happens while it is 0.
	 */
	public static AtomicInteger threadCounter = new AtomicInteger(0);
	/**
	 * updatePermitted stays false until initiateMYSQL succeeds and while a scoring batch runs, so
	 * at most one batch thread runs at a time; RefreshMatrixFromDB marks a call in which the
	 * ten-hour window had expired.
	 */
	private volatile boolean updatePermitted, RefreshMatrixFromDB;
		
	/**
	 * Keys are positions, 0 to n-1 after loading from the database.
	 */
	private final ConcurrentMap<Integer, String> StringCache;

	/**
	 * Copy-on-write, so getResponseMsg can iterate a snapshot while a batch thread appends pairs.
	 */
	private List<SimilarityMatrix> SimilaritySMXList = new CopyOnWriteArrayList<>();
	/**
	 * Created unstarted, so the first checkIfUpdateStrings call drains at once.
	 */
	private final Stopwatch stopwatch = Stopwatch.createUnstarted();
	/**
	 * Started at construction, so the first reload comes ten hours after startup.
	 */
	private final Stopwatch stopwatch1 = Stopwatch.createStarted();
	public MYSQLDatahandler()
	{					 
		 this.StringCache = new MapMaker().concurrencyLevel(2).makeMap();
	}
		
	/**
	 * Numbers stored strings in DataMapper order, e.g. three strings get keys 0, 1 and 2.
	 */
	private Map<Integer, String> getCache() throws SQLException, IOException, CustomError
	{
		List<String> strlist = DataMapper.getAllStrings();
		LinkedHashMap<Integer, String> LHM = new LinkedHashMap<>();
		int i = 0;
		for(String str : strlist)
		{
			LHM.put(i, str);
			i++;
		}
		return LHM;
	}

	
	/**
	 * Order matters: tables first, then cache and pairs, then the permit. On CustomError the error
	 * is logged and updatePermitted stays false, so no scoring batch ever starts.
	 */
	public void initiateMYSQL() throws SQLException, IOException
	{		
		try {
			DataMapper.createTables();
			this.StringCache.putAll(getCache());
			this.SimilaritySMXList = new CopyOnWriteArrayList<>(DataMapper.getAllSementicMatrixes());
			this.updatePermitted = true;
		} catch (CustomError ex) {
			Logger.getLogger(MYSQLDatahandler.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public synchronized void checkIfUpdateMatrixes()
	{
		// Cleared on every call so a batch can start unless the window has expired in this call.
		RefreshMatrixFromDB = false;
		if(stopwatch1.elapsed(TimeUnit.SECONDS) >= EXPIRE_TIME_IN_SECONDS1)
		{	
			RefreshMatrixFromDB = true;				
			// With inserts still pending, the reload and stopwatch reset are skipped, so every
			// later call retries the reload and starts no batch until it succeeds.
			if(threadCounter.get() == 0)
			{
				try 
				{
					this.SimilaritySMXList = new CopyOnWriteArrayList<>(DataMapper.getAllSementicMatrixes());
					stopwatch1.reset().start();
				} 
				catch (CustomError ex) {
					Logger.getLogger(MYSQLDatahandler.class.getName()).log(Level.SEVERE, null, ex);
				}				
			}			
		}
		
		if(this.updatePermitted && !RefreshMatrixFromDB)
		{		
			updatePermitted = false;
			new Thread(() ->
			{							
				// Snapshot of the cache values, taken in the order the map's values view yields
				// them.
				List<String> strList = new ArrayList<>(this.StringCache.values());				
				int beginindex = SemeticsUpdateCount;
				boolean reset = false;
				// Example: with beginindex 0 the end becomes 150; if only 100 strings are cached
				// it is clamped to 100 and reset is set.
				SemeticsUpdateCount = SemeticsUpdateCount + 150;				
				if(strList.size() < SemeticsUpdateCount)
				{
					SemeticsUpdateCount = strList.size();
					reset = true;
				}					
				List<SimilarityMatrix> matrixUpdateList = new ArrayList<>();
				// Each string in the window is paired with every other cached string, not only
				// with strings in the window.
				strList.subList(beginindex, SemeticsUpdateCount).forEach(str -> {					
					strList.stream().filter(str1 -> !str.equals(str1)).forEachOrdered(str1 -> 
					{
						boolean present = false;
						// A pair counts as present in either order, so (a, b) blocks (b, a) as
						// well.
						for (SimilarityMatrix SMX : this.SimilaritySMXList) 
						{									
							if(SMX.getPrimaryString().equals(str) && SMX.getSecondaryString().equals(str1))
							{
								present = true;
								break;
							}
							else if(SMX.getPrimaryString().equals(str1) && SMX.getSecondaryString().equals(str))
							{
								present = true;
								break;
							}
						}																																	
									
						if(!present)
						{
							SimilarityMatrix SMX = new SimilarityMatrix(str, str1);									
							double score = SentimentAnalyzerTest.sentimentanalyzing(str, str1);
							SMX.setDistance(score);
							matrixUpdateList.add(SMX);	
							// Added to the shared list at once, so later pairs in this batch see
							// it and getResponseMsg can use it before the insert finishes.
							this.SimilaritySMXList.add(SMX);									
						}										
					});														
				});	
				// Incremented before the insert thread starts, so a reload check that runs
				// meanwhile already sees the pending insert.
				threadCounter.incrementAndGet();
				new Thread(() ->{ try {
					if(!matrixUpdateList.isEmpty())
					{							
						DataMapper.insertSementicMatrixes(matrixUpdateList);
						System.out.println("finished datamapper semetic insert");
					}
				} catch (CustomError ex) {
					Logger.getLogger(MYSQLDatahandler.class.getName()).log(Level.SEVERE, null, ex);
				} finally {
					threadCounter.decrementAndGet();
				} }).start();
				// After the batch that reached the end, the next batch starts again from the first
				// string.
				if(reset)
				SemeticsUpdateCount = 0;					
				updatePermitted = true;	
			}).start();

		}
		
		
		
		
	}
	
	/**
	 * Runs a drain only when ten minutes have passed or the stopwatch has never been started.
	 */
	public synchronized void checkIfUpdateStrings() throws CustomError
	{
		if(this.stopwatch.elapsed(TimeUnit.SECONDS) >= EXPIRE_TIME_IN_SECONDS || !this.stopwatch.isRunning())
		{		
			new Thread(() ->{
				List<String> str;
				// getMessage is static synchronized on this same class, so taking the buffer and
				// installing an empty one happen together, and messages added afterwards go into
				// the new list.
				synchronized (MessageResponseHandler.class)
				{
					str = MessageResponseHandler.getStr();
					MessageResponseHandler.setStr(new ArrayList<>());
				}
				str = cutContent(str);																		
				str = filterContent(str);							
				str = cutLongsFromEmotes(str);						
				str = removeSlacks(str);

				try {
					DataMapper.InsertMYSQLStrings(str);
				} catch (CustomError ex) {
					Logger.getLogger(MYSQLDatahandler.class.getName()).log(Level.SEVERE, null, ex);
				}
				// New keys start at the cache size plus one, past the 0 to size-1 keys that
				// getCache gives, so loaded entries are not overwritten.
				int j = this.StringCache.size() + 1;										
				for(String str1 : str)
				{							
					this.StringCache.put(j,str1);
					j++;							
				}
			}).start();														
			
			if(!this.stopwatch.isRunning())
			this.stopwatch.start();
			else
			this.stopwatch.reset();			
		}
		
		
	}
	
	/**
	 * Finds the cached string with the smallest edit distance to the input, scans every pair that
	 * holds the input or that string on either side, keeps the one with the highest distance
	 * score, and returns its other side; with no such pair it returns a fixed reply.
	 */
	public String getResponseMsg(String str) throws CustomError
	{		
		// Starts far below any expected score, so the first matching pair is taken.
		double Score = -10000;
		SimilarityMatrix SMXreturn = null;
		
		String[] toArray = this.StringCache.values().toArray(new String[this.StringCache.size()]);					
		String mostSimilarSTR = this.mostSimilar(str,toArray);
		
		Iterator<SimilarityMatrix> SMXITR = this.SimilaritySMXList.iterator();
		
		while(SMXITR.hasNext())
		{				
			System.out.println("mostSimilarSTR; " + mostSimilarSTR + "\n");
			SimilarityMatrix SMX = SMXITR.next();
			if(SMX.getPrimaryString().equals(str) || SMX.getSecondaryString().equals(str) ||
			   SMX.getPrimaryString().equals(mostSimilarSTR) || SMX.getSecondaryString().equals(mostSimilarSTR))
			{
				double smxDistance = SMX.getDistance();					
				// Strict comparison keeps the earliest pair among equal scores.
				if(smxDistance > Score)
				{
					Score = smxDistance;
					SMXreturn = SMX;					
				}
			}	
			else
			{
				continue;
			}
			
		}

		if(SMXreturn != null)
		{			
			// Returns the side that is not the matched string: the secondary if the primary
			// matched, otherwise the primary.
			if(SMXreturn.getPrimaryString().equals(str) || SMXreturn.getPrimaryString().equals(mostSimilarSTR))
				 return SMXreturn.getSecondaryString();
			else
				 return SMXreturn.getPrimaryString();			
		}
		else {
			return "dont ping me right now, pls";
		}
		
	}
	
	/**
	 * Returns the candidate with the smallest Levenshtein distance; ties keep the first one, and
	 * an empty array gives null.
	 */
	public String mostSimilar(String toBeCompared, String[] strings) {
	    int minDistance = Integer.MAX_VALUE;
	    String similar = null;
	    for(String str:strings) {
	        int d= LevenshteinDistance.computeLevenshteinDistance(str, toBeCompared);
	        if(d < minDistance) {
	            minDistance = d;
	            similar = str;
	        }
	    }
	    return similar;
	}
	
	
	/**
	 * Keeps only text after the first "content: " marker and drops its last character, e.g. "x
	 * content: hello}" gives "hello"; strings without the marker are left out.
	 */
	public static List<String> cutContent(List<String> str) 
	{
		List<String> returnlist = new ArrayList<>();
		for (String str1 : str)
		{
    		int iend = str1.indexOf("content: ");
    		if (iend != -1) 
    		{		    			    			    		
    		    String trs = str1.substring(iend + 9);     	    
    		    returnlist.add(trs.substring(0, trs.length() - 1));
    		}
    		
		}
		return returnlist;
	}
	
	public static List<String> filterContent(List<String> str) 
	{
		

		List<String> strlistreturn = new ArrayList<>();
		for (String str1 : str) 
		{
			// Strings shorter than 3 characters are dropped before trimming. After cleaning, the
			// check at the end again needs more than 2 characters and no leading "!".
			if (str1.isEmpty() || str1.length() < 3)
				continue;
			
    		str1 = str1.trim();
    		
    		//remove discords levels emotes, spectator and terrorist strings		
    		
    		if (str1.contains("PM*")) 
    		{    			
    			// The offset of 5 skips "PM*" and the two characters after it; the "AM*" case
    			// works the same way.
    			str1 = str1.substring(str1.indexOf("PM*") + 5);    			
    		}
    		
    		if (str1.contains("AM*")) 
    		{    			
    			str1 = str1.substring(str1.indexOf("AM*") + 5);  						
    		}
    	
    		for(char c : str1.toCharArray())
    		{
    			// replace handles every occurrence at once, so once a match is found, later passes
    			// of the loop change nothing.
    			if(c == '?' || c == '°')
	    		{
    				//placeholder wlenny emote, <:wlenny:514861023002624001>
	    			str1 = str1.replace("?"," <:wlenny:514861023002624001> ");
	    			str1 = str1.replace("°"," <:wlenny:514861023002624001> ");
	    		}
    		}
    		
	    	if (str1.contains("(Counter-Terrorist)")) 
	    		str1 = str1.replace("(Counter-Terrorist)", " ");
	    	if (str1.contains("(Terrorist)")) 
	    		str1 = str1.replace("(Terrorist)", " ");
	    	if (str1.contains("(Spectator)")) 
	    		str1 = str1.replace("(Spectator)", " ");    		
	    	
    		str1 = removeWhiteSpaceFromEmotes(str1);
	    		
    		str1 = str1.trim();
    		if (str1.length() > 2 && !str1.startsWith("!")) 
    		{    				    			
				strlistreturn.add(str1);
    			
    		}
			
    	}
		return strlistreturn;
	}
	
	/**
	 * Trims the text between the first and last colon and keeps the text before it. The tail
	 * starts with the last colon itself, so the digit loop stops at index 0 and the whole tail is
	 * kept, e.g. "hi : smile :x" gives "hi : smile:x". With one colon or none the string comes
	 * back unchanged.
	 */
	public static String removeWhiteSpaceFromEmotes(String ResponseStr) 
	{
		StringBuilder sb = new StringBuilder();		
		
		
		int indexfirst = ResponseStr.indexOf(":");
		int indexlast = ResponseStr.lastIndexOf(":");
		
		if (indexfirst != -1 && indexlast != -1)
		{		
		
			String strmutation = ResponseStr.substring(indexfirst,indexlast);			
			sb.append(ResponseStr.substring(0,indexfirst));
			strmutation = strmutation.trim();
			sb.append(strmutation);
			
			
			String str = ResponseStr.substring(indexlast);
		
			int index = 0;
			if (!str.isEmpty()) 
			{
				while (Character.isDigit(str.charAt(index))) 
				{
					index++;		    		
				}
				
				if (index < str.length()) 
				{
					sb.append(str.substring(index));
				}
			}
			
		}
		else
		{
			sb.append(ResponseStr);
		}
			
		return 	sb.toString();	
	}
	
	/**
	 * Cuts out runs of more than 17 consecutive digits. counter is the run length, and i is the
	 * 1-based position of c; a digit only moves kept past itself while more than two characters
	 * follow it, so the last three characters always stay. Example: "a", 20 digits and "bc" (23
	 * characters) gives "a", one digit and "bc".
	 */
	public static List<String> cutLongsFromEmotes(List<String> str)
	{
		List<String> strreturn = new ArrayList<>();
				
		int emotesTraceLong = 17;
		
		for (String str1 : str)
		{					
			StringBuilder SB = new StringBuilder();
			int counter = 0;
			int i = 0;			
			int kept = 0;
			
			for(char c : str1.toCharArray())
			{
				i++;
				if (Character.isDigit(c)) 
	    		{
	    			counter++;
	    			
	    			if(counter > emotesTraceLong && str1.length() > i + 2)
	    			{
	    				if(counter == emotesTraceLong + 1)
	    					SB.append(str1.substring(kept, i - emotesTraceLong - 1));    				
	    				kept = i;    				
	    			}
	    			
	    		}
	    		else
	    		{
	    			counter = 0;    			
	    		}
			}
				
			// kept is 0 only if nothing was cut, so the string is kept as it is.
			if(kept == 0)			
				strreturn.add(str1);
			else
				strreturn.add(SB.append(str1.substring(kept)).toString());
	
		}
		return strreturn;
	}
		
	/**
	 * Keeps a string only if the sentence where it first reaches four distinct part-of-speech tags
	 * has more than three distinct words, and no cached string lies within edit distance 5. Tags
	 * whose text equals the word, as with punctuation, do not count, and the tag count carries
	 * over across the string's sentences. Strings that never reach four tags are dropped.
	 */
	private List<String> removeSlacks(List<String> str) 
	{
						
		ShiftReduceParser model = SentimentAnalyzerTest.getModel();			
		MaxentTagger tagger = SentimentAnalyzerTest.getTagger();		    	
		
		List<String> strreturn = new ArrayList<>();
		
		for (String str1 : str)
		{
			int counter = 0;
			List<String> TGWList = new ArrayList<>();
			DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(str1));
			for (List<HasWord> sentence : tokenizer) 
	        {
		        List<TaggedWord> tagged1 = tagger.tagSentence(sentence);		        		        
		        Tree tree = model.apply(tagged1);		       	       		        

		        List<TaggedWord> taggedWords = tree.taggedYield();
		        for (TaggedWord TGW : taggedWords) 
		        {
		        	if ((!TGWList.contains(TGW.tag())) && !TGW.tag().equals(":") && !TGW.word().equals(TGW.tag())) 
		        	{			        					        		
		        		TGWList.add(TGW.tag());
		        		counter++;
		        	}
		        	
		        	if (counter > 3) 
		            {
		          
		        		int addCounter = 0;
		        		List<Word> wordList = new ArrayList<>();
		        		
		        		for (Word lab : tree.yieldWords()) 
		        		{
		        			if (lab == null || lab.word() == null || wordList.contains(lab) || lab.equals(":")) {
		        				continue;
		        			}		        			
		        			wordList.add(lab);		        			
		        			addCounter++;
		        		}
		        		
		        		if (addCounter > 3) 
		        		{            			
		        			addCounter = 0;	
		        			List<HasWord> HWlist = new ArrayList<>();		        			
		        			for (HasWord HW : tree.yieldHasWord()) 		        				
		        			{		        			
		        				if (HW == null || HW.word() == null || HWlist.contains(HW)) {
		        					continue;
		        				}
		        				else
		        				{
			        				addCounter++;
			        				HWlist.add(HW);
		        				}
		        			}

		        			if (addCounter > 3) 
		        			{            				
		        			boolean tooclosematch = false;
		        			for(String strVals : this.StringCache.values())		
		        			{
		        			// An edit distance below 5 to any cached string marks the new string
		        			// as a near-duplicate, and it is dropped.
		        			double Distance = LevenshteinDistance.computeLevenshteinDistance(strVals, str1);
		        			int maxpermittedDistance = 5;
		        			if(Distance < maxpermittedDistance)
		        			{
		        				tooclosematch = true;
		        				break;
		        			}
		        			}

		        			if(!tooclosematch)
		        			strreturn.add(str1);					 
		        			}      			          				
		        		}
		        		// Only the sentence where the tag count first passes three is checked; the
		        		// outer break then ends the string.
		        		break;
		        	}
		        }
				if (counter > 3) 
					break;
	        }		        
		}
		return strreturn;	
	}
		
	/**
	 * For the strings at indices 1 to 4, each word longer than three characters that is not yet a
	 * primary in the pair list is paired, without a score, with the long words of all stored
	 * strings; the result is inserted in one call. At least five stored strings are needed,
	 * because get(4) is reached.
	 */
	public synchronized void calculateStrings() throws CustomError 
	{
		
        int initiallimit = 5;
        int listindex = 0;             
        List<SimilarityMatrix> WS4JList = DataMapper.getAllSementicMatrixes();
        List<SimilarityMatrix> WS4JListUpdate = new ArrayList<>();
        List<String> sentencesList = DataMapper.getAllStrings();
    	        	            
        for (int i = 1; i < initiallimit; i++) 
        {
            if (!sentencesList.get(i).isEmpty()) 
            {          
                 String[] words1 = sentencesList.get(i).split(" ");
                 for (String words11 : words1) 
                 {
                	 if (!words11.isEmpty() && words11.length() > 3) 
                     {
                		 String str = words11;
                		 
                		 if (!str.isEmpty() && str.length() > 3) {
                			 Predicate<SimilarityMatrix> SecondaryPredicate = (SimilarityMatrix e)-> str.equals(e.getSecondaryString());    		        
                	    	 if(!WS4JList.stream().filter(e -> str.equals(e.getPrimaryString())).findAny().isPresent())        	            	
                		     {		     
                               WS4JListUpdate = createWS4JWordMatrix(str, sentencesList, WS4JListUpdate, WS4JList, SecondaryPredicate);   
                         	   // listindex marks how much of the update list is already copied
                         	   // into WS4JList, so each new pair is copied once and later words
                         	   // see earlier ones as primaries.
                         	   for (;listindex < WS4JListUpdate.size(); listindex++)	
                	    	   {    	    		        			     	    
                        		   WS4JList.add(WS4JListUpdate.get(listindex));
                        	   }
                        	   
                		     }
                         }                		                		                	   
                     }                                                              
                 }
            }            
        }
        
        DataMapper.insertSementicMatrixes(WS4JListUpdate);
		
	}
	
	/**
	 * Appends (str, word) for each word longer than three characters, other than str, in every
	 * string; a word is skipped only if oldlist holds a pair with that word as primary and a
	 * secondary matching SecondaryPredicate. No distance is set on these pairs.
	 */
	public List<SimilarityMatrix>  createWS4JWordMatrix(String str, List<String> strlist, List<SimilarityMatrix> ws4jlist, List<SimilarityMatrix> oldlist,   Predicate<SimilarityMatrix> SecondaryPredicate) 
	{
		          
    	for (String str1 : strlist)		    	
    	{
    		if (!str1.isEmpty()) 
	        {
   	         	 String[] words1 = str1.split(" ");
   	         	 for(int j = 0; j < words1.length;j++)
   	         	 {
   	         		 if (!words1[j].isEmpty() && words1[j].length() > 3) 
	                     {
   	         			String strword = words1[j];
                		 
                		 if (!strword.isEmpty() && strword.length() > 3)
                			if(!strword.equals(str))
                			{
                				Predicate<SimilarityMatrix> PrimaryPredicate = (SimilarityMatrix e)-> strword.equals(e.getPrimaryString());    		        
                        		if(!oldlist.stream().filter(PrimaryPredicate.and(SecondaryPredicate)).findAny().isPresent())        	            	
                    		     {
                        			 ws4jlist.add(new SimilarityMatrix(str, strword));									 				
														         
					       		 }
                			} 					                 		
	                     } 						                     
   	         	 }
   	         	     		    
		    }
    	}

        return ws4jlist;
	}                    
                     
	
	/**
	 * Only the first size-3000 strings are used as primaries; with 3000 or fewer stored strings
	 * the loop does not run and an empty list is inserted.
	 */
	public void sentimentAnalyzingStringsToDB() throws CustomError 
	{
		List<String> sentencesList = DataMapper.getAllStrings();
		List<SimilarityMatrix> WS4JList = DataMapper.getAllSementicMatrixes();
		List<SimilarityMatrix> WS4JListUpdate = new ArrayList<>();
		       		
		int listindex=0;
				
        for (int i = 0; i < sentencesList.size() - 3000 ; i++) 
        {
        	String str = sentencesList.get(i);        	
        	
        	if (!str.isEmpty() && str.length() > 3) 
        	{        		
        		Predicate<SimilarityMatrix> SecondaryPredicate = (SimilarityMatrix e)-> str.equals(e.getSecondaryString());    		        
        		// Strings already present as a primary in the pair list are skipped, as are pairs
        		// already copied from earlier iterations.
        		if(!WS4JList.stream().filter(e -> str.equals(e.getPrimaryString())).findAny().isPresent())        	            	
        		{        			
        			WS4JListUpdate = addStringMatrixes(str, sentencesList, SecondaryPredicate, WS4JListUpdate, WS4JList,
        					SentimentAnalyzerTest.getLp(), SentimentAnalyzerTest.getTlp());
        			for (;listindex < WS4JListUpdate.size(); listindex++)	
        	    	{    	    		        			     	    
            		    WS4JList.add(WS4JListUpdate.get(listindex));
            	    }
					
        		}
        	}            
        }
        DataMapper.insertSementicMatrixes(WS4JListUpdate);
		
	}	    	
	
	/**
	 * Scores str against every stored string longer than three characters, unless the reverse pair
	 * (that string as primary, str as secondary) is already listed, and records each score above
	 * -100 as a new pair.
	 */
	private List<SimilarityMatrix> addStringMatrixes(String str, List<String> sentencesList, Predicate<SimilarityMatrix> SecondaryPredicate,
			List<SimilarityMatrix> WS4JListUpdate, List<SimilarityMatrix> OldWS4JList, LexicalizedParser lp, TreebankLanguagePack tlp) 
	{
		
		double valuerange = -100;
		for (int i = 0; i < sentencesList.size(); i++) 
        {
        	String str1 = sentencesList.get(i);
        	if (!str1.isEmpty() && str1.length() > 3) 
        	{ 
				Predicate<SimilarityMatrix> PrimaryPredicate = (SimilarityMatrix e)-> str1.equals(e.getPrimaryString());    		                
				if(!OldWS4JList.stream().filter(PrimaryPredicate.and(SecondaryPredicate)).findAny().isPresent())        	            	
				{							            
					double s = SentimentAnalyzerTest.sentimentanalyzing(str, str1);
					if(s > valuerange)
					{
						SimilarityMatrix SMX = new SimilarityMatrix(str, str1);										
						SMX.setDistance(s);
						WS4JListUpdate.add(SMX);
					}									
				}										
        	}
        }
			
		return WS4JListUpdate;
		
	}

	
	
}
