package com.android.aimoxiu;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses moxiulauncher > app_icon > item. Each item becomes an aiJalmeLioThemeIconInfo in the list's
 * order. localName is used, so the parser must be namespace aware.
 */
public class aiJalmeLioThemeSAXHandler extends DefaultHandler { 
	
	private aiJalmeLioThemeList myDL = null;
	private boolean in_moxiulauncher = false;
	private boolean in_appicon = false;     
	private boolean in_item = false;
	
	/**
	 * index is the number of items added so far, so the current item sits at index - 1.
	 */
	private int index = 0;
	private int count = 0;
	
	public aiJalmeLioThemeList getThemeIconList() {
		return myDL;
	}
	
	@Override  
	public void startDocument() throws SAXException {      
		this.myDL = new aiJalmeLioThemeList();  
	}  
	       
	@Override  
	public void endDocument() throws SAXException {      	       
		// count stays 0 until the whole document has been parsed.
		this.count = index;
		Log.i("aiJalmeLioThemeSAX", "------items count = "+ count);       
	}  
	
	@Override  
	public void startElement(String namespaceURI, String localName,       
		String qName, Attributes atts) throws SAXException { 		
		if (localName.equals("moxiulauncher")) {   
			this.in_moxiulauncher = true;
			// the root element carries the version code in its "version" attribute
			String tempversion =  atts.getValue("version");
			// A missing or non-numeric version attribute throws NumberFormatException and aborts
			// the parse.
			myDL.setVersion(Integer.parseInt(tempversion));		
		} else if (localName.equals("app_icon")) {
			// An app_icon outside the root, or an item outside app_icon, is ignored.
			if (this.in_moxiulauncher) {
				this.in_appicon = true;       
			}   			
		} else if (localName.equals("item")){			
			if (this.in_appicon){
				this.in_item = true;				
				myDL.getThemeIconList().add(new aiJalmeLioThemeIconInfo());	
				String temppackage = atts.getValue("package");
				String tempactivity = atts.getValue("activity");
				myDL.getThemeIconList().get(index).setPackage(temppackage);
				myDL.getThemeIconList().get(index).setActivity(tempactivity);
				index++;
			}
		}
	}
	   
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException{
		if (localName.equals("moxiulauncher")) {       
			this.in_moxiulauncher = false;       
		}else if (localName.equals("app_icon")){
			this.in_appicon = false;
		} else if (localName.equals("item")){
			if (this.in_item && myDL.getThemeIconList().get(index - 1).getResult() != null) {
				myDL.getThemeIconList().get(index - 1).setResult(myDL.getThemeIconList().get(index - 1).getResult().trim());
			}
			this.in_item = false;
		}
	}

	@Override  
	public void characters(char[] ch, int start, int length) {  
		// A single element's text may arrive in several chunks. Each chunk is added to the item's
		// text, which endElement trims.
		String chData = new String(ch, start, length);
		if (this.in_item){
			String before = myDL.getThemeIconList().get(index - 1).getResult();
			myDL.getThemeIconList().get(index - 1).setResult(before == null ? chData : before + chData);
		}
	}  

	public int getCount() {
		return count;
	}

	

}
