/*
 * Holds app-wide state in static fields, plus helpers for loading, caching and downloading
 * guideline data. Startup reads a property-list config from a raw resource into colours, a
 * quick-calculators flag and the guideline list. loadGuidelineWithTag then parses one guideline's
 * XML asset into the guideline and guidelineAbout maps, caches each section's child nodes, and
 * adds a tab name for each non-empty section. The file helpers read guideline's "tag" entry, so
 * they need a guideline loaded first. Every helper that touches mainContext needs
 * applicationDidFinishLaunching to have run.
 */
package org.nortador.SVS;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MDGuideline {
	
	// MAIN APP
	public static Context mainContext;
	/**
	 * Stays true until MainActivity clears it after its first onCreate;
	 * applicationDidFinishLaunching does its work only while this is true.
	 */
	public static Boolean intialLaunch = true;
	public static NSDictionary mdGuidelineConfig;
	public static String mainColor;
	public static String alternateColor;
	public static boolean quickCalculators;
	public static String mainAbout;
	/**
	 * Entries are NSDictionary values that MainActivity reads for "title", "year", "version" and
	 * "tag"; an entry's index equals its list row position.
	 */
	public static NSObject guidelineList[];
	
	// GUIDELINE
	public static Map<String, String> guideline;
	/**
	 * Tab names follow the order the sections appear in the XML; the "chapters" section yields
	 * "summary" and "documents" yields "library".
	 */
	public static ArrayList<String> guidelineTabs;
	public static Map<String, String> guidelineAbout;
	
	/**
	 * Set by loadGuidelineWithTag from the matching top-level section. They are not cleared
	 * between loads, so a section missing from a newly loaded guideline keeps the previous
	 * guideline's nodes.
	 */
	public static NodeList guidelineVideoNodes;
	public static NodeList guidelineChapterNodes;
	public static Node guidelineChapterNode;
	public static NodeList guidelineDocumentNodes;
	public static NodeList guidelineCalculatorNodes;
	public static NodeList guidelineAlgorithmNodes;
	public static NodeList guidelineDrugNodes;
	public static NodeList guidelineTrialNodes;
	public static NodeList guidelineReferencesNodes;

	/**
	 * The three syncQueue lists are parallel: index i in each describes the same queued download,
	 * and all three are appended together.
	 */
	public static ArrayList<String> syncQueueFilenames = new ArrayList<String>();
	public static ArrayList<String> syncQueueGuidelineTags = new ArrayList<String>();
	public static ArrayList<String> syncQueuePaths = new ArrayList<String>();
	/**
	 * When a tag's index.xml sync finishes, one occurrence of the tag leaves this list and the tag
	 * is added to guidelineTagsMarkedLatest.
	 */
	public static ArrayList<String> guidelineTagsRequiringUpdateCheck = new ArrayList<String>();
	public static ArrayList<String> guidelineTagsMarkedLatest = new ArrayList<String>();
	public static ArrayList<String> guidelineTagsMarkedUpdated = new ArrayList<String>();
	
	/**
	 * Does not clear intialLaunch itself, so every call repeats the work until MainActivity sets
	 * the flag to false.
	 */
	public static void applicationDidFinishLaunching(Context applicationContext) {
		if (intialLaunch) {
			
			mainContext = applicationContext;
			
			// Load config parameters
			try {
				InputStream is = mainContext.getResources().openRawResource(R.raw.mdguidelineconfig);
				mdGuidelineConfig = (NSDictionary)PropertyListParser.parse(is);
			} catch (Exception e) {
				// Parse failures are ignored
			}
			// Main colours
			mainColor = mdGuidelineConfig.get("mainColor").toString();
			alternateColor = mdGuidelineConfig.get("alternateColor").toString();
			
			// The cast requires the plist value to be an NSNumber (number or boolean); any other
			// type throws ClassCastException.
			quickCalculators = ((NSNumber)mdGuidelineConfig.get("quickCalculators")).boolValue();
			
			// Loaded only when null, so a list already set is kept when this body runs again.
			if (guidelineList==null) {
				guidelineList = ((NSArray)mdGuidelineConfig.objectForKey("guidelineList")).getArray();
			}
			
			
		}
	}
	
	/**
	 * Reads the asset named tag plus ".xml", e.g. "abc" gives "abc.xml". A missing asset gives "",
	 * and parsing that throws SAXException, so the result is false. XPath errors are only logged,
	 * and the method still returns true with whatever state was filled.
	 */
	public static Boolean loadGuidelineWithTag(String tag) { // Load XML from main package
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		
		
		
		String xml = stringWithContentsOfAssetFile(tag+".xml");
		
		try {
			
			// getBytes uses the platform default charset, the same one
			// stringWithContentsOfAssetFile used to decode the bytes.
			Document xmlDocument = builder.parse(new ByteArrayInputStream(xml.getBytes()));
			
			XPath xPath =  XPathFactory.newInstance().newXPath();
			
			
			// Parse all the data we need about the guideline and its tabs
			guideline = new HashMap<String, String>();
			// An absent element evaluates to an empty string, not null; the "tag" value stored
			// here is what the cache and download helpers build paths from.
			guideline.put("tag", xPath.compile("/guideline/tag").evaluate(xmlDocument));
			guideline.put("title", xPath.compile("/guideline/title").evaluate(xmlDocument));
			guideline.put("publisher", xPath.compile("/guideline/publisher").evaluate(xmlDocument));
			guideline.put("version", xPath.compile("/guideline/version").evaluate(xmlDocument));
			guideline.put("versionCode", xPath.compile("/guideline/versionCode").evaluate(xmlDocument));
			guideline.put("year", xPath.compile("/guideline/year").evaluate(xmlDocument));
			
			// Parse the guideline about information
			guidelineAbout = new HashMap<String, String>();
			guidelineAbout.put("title", xPath.compile("/guideline/title").evaluate(xmlDocument));
			guidelineAbout.put("publisher", xPath.compile("/guideline/publisher").evaluate(xmlDocument));
			guidelineAbout.put("version", xPath.compile("/guideline/version").evaluate(xmlDocument));
			guidelineAbout.put("versionCode", xPath.compile("/guideline/versionCode").evaluate(xmlDocument));
			guidelineAbout.put("logo", xPath.compile("/guideline/about/logo").evaluate(xmlDocument));
			guidelineAbout.put("mainCredits", xPath.compile("/guideline/about/mainCredits").evaluate(xmlDocument));
			guidelineAbout.put("extendedCredits", xPath.compile("/guideline/about/extendedCredits").evaluate(xmlDocument));
			guidelineAbout.put("disclaimer", xPath.compile("/guideline/about/disclaimer").evaluate(xmlDocument));
			guidelineAbout.put("copyright", xPath.compile("/guideline/about/copyright").evaluate(xmlDocument));
			
			guidelineTabs = new ArrayList<String>();
			NodeList bodyNodes = (NodeList)xPath.compile("/guideline/*")
			        .evaluate(xmlDocument, XPathConstants.NODESET);
			for (int i=0; i<bodyNodes.getLength(); i++) {
		        Node bodyNode = bodyNodes.item(i);
		        
		        if (bodyNode.getNodeName().equals("videos")) {
		        	guidelineVideoNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	// getChildNodes counts text nodes too, so a section that holds only whitespace
		        	// between its tags still has length above zero and gets a tab.
		        	if (guidelineVideoNodes.getLength() > 0) {
		        		guidelineTabs.add("videos");
		        	}
		        } else if (bodyNode.getNodeName().equals("chapters")) {
		        	guidelineChapterNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineChapterNodes.getLength() > 0) {
		        		guidelineTabs.add("summary");
		        	}
		        } else if (bodyNode.getNodeName().equals("calculators")) {
		        	guidelineCalculatorNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineCalculatorNodes.getLength() > 0) {
		        		guidelineTabs.add("calculators");
		        	}
		        } else if (bodyNode.getNodeName().equals("algorithms")) {
		        	guidelineAlgorithmNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineAlgorithmNodes.getLength() > 0) {
		        		guidelineTabs.add("algorithms");
		        	}
		        } else if (bodyNode.getNodeName().equals("drugs")) {
		        	guidelineDrugNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineDrugNodes.getLength() > 0) {
		        		guidelineTabs.add("drugs");
		        	}
		        } else if (bodyNode.getNodeName().equals("trials")) {
		        	guidelineTrialNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineTrialNodes.getLength() > 0) {
		        		guidelineTabs.add("trials");
		        	}
		        } else if (bodyNode.getNodeName().equals("references")) {
		        	guidelineReferencesNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineReferencesNodes.getLength() > 0) {
		        		guidelineTabs.add("references");
		        	}
		        } else if (bodyNode.getNodeName().equals("documents")) {
		        	guidelineDocumentNodes = bodyNode.getChildNodes(); // Cache nodeset for performance
		        	if (guidelineDocumentNodes.getLength() > 0) {
		        		guidelineTabs.add("library");
		        	}
		        }
			}
			
			
		} catch (SAXException e) {
			e.printStackTrace();
			// Parse and read failures return before the maps are replaced, so the previous
			// guideline's state stays in place.
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (XPathExpressionException e) {
			// Falls through to return true.
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Example: 3725 gives hours 1, minutes 2, seconds 5, so "01:02:05"; 125 gives "02:05"; 45
	 * gives "45s".
	 */
	public static String formatSeconds(int timeInSeconds)
	{
	  int secondsLeft = timeInSeconds % 60;
	  int minutes = timeInSeconds / 60 % 60;
	  int hours = timeInSeconds / 3600;
	  String formattedTime = "";
	  if (hours > 0) {
		  formattedTime += String.format("%02d", hours) + ":";
		  formattedTime += String.format("%02d", minutes) + ":";
		  formattedTime += String.format("%02d", secondsLeft);
	  } else if (minutes > 0) {
		  formattedTime += String.format("%02d", minutes) + ":";
		  formattedTime += String.format("%02d", secondsLeft);
	  } else {
		  formattedTime += String.format("%02ds", secondsLeft);
	  }
	  return formattedTime;
	}
	
	/**
	 * Returns the per-tag folder inside the app's private MDGuideline directory and creates each
	 * level that is absent, so even a plain lookup creates the folder.
	 */
	public static File fileForGuidelineTag(String guidelineTag) {
		Log.v("MDGuideline", "fileForGuidelineTag: " + guidelineTag);
		File internalDirectory = mainContext.getDir("MDGuideline", Context.MODE_PRIVATE); // Get MDGuideline subdirectory
		if (!internalDirectory.exists()) {
			internalDirectory.mkdir();
		}
		File subDirectory = new File(internalDirectory, guidelineTag);
		if (!subDirectory.exists()) {
			subDirectory.mkdir();	
		}
		return subDirectory;
		
	}
	
	/**
	 * Queues only while a network is connected. Duplicates are detected by full path, so the same
	 * filename under a different tag is queued separately.
	 */
	public static void addToSyncQueueWithFilenameForGuidelineTag(String filename, String guidelineTag) {
		if (internetAvailable()) {
			String path = "https://guidelines.example/data/mdguideline/" + guidelineTag + "/" + filename;
			// Only queue paths that are not queued yet
			if (!syncQueuePaths.contains(path)) {
				syncQueueGuidelineTags.add(guidelineTag);
				syncQueueFilenames.add(filename);
				syncQueuePaths.add(path);
			}
		}
	}
	
	/**
	 * Only an "index.xml" completion counts. The loop removes the first matching entry only, and
	 * the tag is appended to guidelineTagsMarkedLatest even if it is already there.
	 */
	public static void syncQueueItemFinishedWithFilenameForGuidelineTag(String filename, String guidelineTag) {
		if (filename.equals("index.xml") && guidelineTagsRequiringUpdateCheck.contains(guidelineTag)) {
			for (int i=0; i<guidelineTagsRequiringUpdateCheck.size(); i++) {
				String tempName = guidelineTagsRequiringUpdateCheck.get(i);
				if (tempName.equals(guidelineTag)) {
					guidelineTagsRequiringUpdateCheck.remove(i);
					break;
				}
			}
			guidelineTagsMarkedLatest.add(guidelineTag);
		}
	}
	
	/**
	 * Sizes the buffer from available() and fills it with one read call; an IOException such as a
	 * missing asset leaves the result "".
	 */
	public static String stringWithContentsOfAssetFile(String path) {
		Log.v("MDGuideline", "stringWithContentsOfAssetFile: " + path);
		String results = "";
	    try
	      {
	        InputStream inputStream = mainContext.getAssets().open(path);
	        int size = inputStream.available();
	        byte[] buffer = new byte[size];
	        inputStream.read(buffer);
	        inputStream.close();
	        results = new String(buffer); 
	      }
	    catch (IOException ex)
	      {
	        System.out.println(ex);
	      }
	    return results;
	} 
	
	/**
	 * Appends "\n" after every line, so CRLF line ends become LF and any non-empty result ends in
	 * a newline; the stream is closed in finally whether or not reading fails.
	 */
	private static String convertStreamToString(InputStream is)
            throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
}
	
	/**
	 * Returns "" on a malformed URL or any I/O failure, so callers cannot tell a failed fetch from
	 * an empty file.
	 */
	private static String stringWithContentsOfURL(String url) {
		Log.v("MDGuideline", "stringWithContentsOfURL: " + url);
		String results = "";
	    try
	      {
	        URLConnection urlConnection = new URL(url).openConnection();
	        InputStream in = urlConnection.getInputStream();
	        // Get the page content
	        results = convertStreamToString(in); 
	      }
	    catch (MalformedURLException e)
	      {
	        Log.v("MDGuideline", "MALFORMED URL EXCEPTION");
	      }
	    catch (IOException e) {
	    	Log.e("MDGuideline", e.getMessage(), e);
	    }
	    return results;
	} 
	
	/**
	 * openFileInput reads by plain filename from the app's private files directory. A missing file
	 * throws FileNotFoundException, an IOException, which leaves results empty and leads to the
	 * server fetch under the current guideline's tag.
	 */
	public static String getContentsForFilename(String filename) {
		Log.v("MDGuideline", "getContentsForFilename: " + filename);
		String results = "";
		try {

			BufferedReader inputReader = new BufferedReader(new InputStreamReader(mainContext.openFileInput(filename)));
			StringBuffer stringBuffer = new StringBuffer();
			String inputString;
			while ((inputString = inputReader.readLine()) != null) {
				stringBuffer.append(inputString + "\n");
			}
			inputReader.close();
			results = stringBuffer.toString();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only emptiness is tested, so an existing but empty local file also triggers the
		// download.
		if (results.equals("")) {
			// Wasn't in local files, load from server
			String url = "https://guidelines.example/data/mdguideline/" + guideline.get("tag") + "/" + filename;
			results = stringWithContentsOfURL(url);
		}
		return results;
	}
	
	/**
	 * Uses the currently loaded guideline's tag, so loadGuidelineWithTag must have succeeded first
	 * or guideline is null.
	 */
	public static Boolean isFilenameCached(String filename) {
		Log.v("MDGuideline", "isFilenameCached: " + filename);
		return isFilenameCachedForGuidelineTag(filename, guideline.get("tag"));
	}
	
	/**
	 * Checks existence only, and creates the tag folder as a side effect of fileForGuidelineTag.
	 */
	public static Boolean isFilenameCachedForGuidelineTag(String filename, String guidelineTag) {
		File subDirectory = fileForGuidelineTag(guidelineTag);
		File file = new File(subDirectory, filename);
		return file.exists();
	}
	
	/**
	 * Builds the path without checking that the file exists.
	 */
	public static String cachedPathForFilename(String filename) {
		return new File(fileForGuidelineTag(guideline.get("tag")), filename).getPath();
	}
	
	/** 
	* Returns whether the device is connected to the internet 
	*  
	* @return true if connected, false otherwise 
	*/ 
	public static boolean internetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)mainContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return !(activeNetInfo == null || !activeNetInfo.isConnected());
	}
	
}
