package unnamed;

import java.util.Vector;

// This class defines a simple XML extract subset for localization
// files on resource, using a Java VM agnostic method
public final class LocalizedStrings
{
	// Local reference to the localized string cache...
	private static String ls_strings = null;
	// XML iterator offset
	private static int xml_offset = 0;

	// Constructor
	private LocalizedStrings()
	{
		// empty
	}

	private static String readResource(String filename)
	{
		String results = null;
		byte[] content = ResourceLoader.loadBytes(filename);
		if(content != null && content.length > 0)
		{
			// The resource is decoded as UTF-8. A decoding failure or an empty file gives null.
			try { results = new String(content, 0, content.length, "UTF-8"); }
			catch(Exception e) { results = null; }
		}
		return results;
	}

	// Just set the string cache to null - will trigger a reload
	public static void reset()
	{
		ls_strings = null;
	}

	// Return matching XML tag from resources for current language
	public static String localize(String tag, String language)
	{
		// The first language loaded stays cached, and later language arguments are ignored until
		// reset().
		if(ls_strings == null)
			ls_strings = readResource("/strings." + language);
		String s = (ls_strings != null) ? extractTag(tag, ls_strings) : null;
		// A missing file or tag falls back to the tag name itself.
		return (s == null) ? tag : s;
	}

	// Return the first <str></str> value from an XMLized string
	public static String extractTag(String str, String raw)
	{
		return findTagValue(str, raw, true);
	}

	private static String findTagValue(String str, String raw, boolean doreset)
	{
		String value = null;
		String startTag = "<" + str + ">";
		String endTag = "</" + str + ">";

		// Without a reset, the search resumes after the previous match. The offset is static and
		// shared by all callers.
		if(doreset == true) xml_offset = 0;
		int offset = raw.indexOf(startTag, xml_offset);
		// The end tag is searched from the same offset, not from after the start tag.
		int end = raw.indexOf(endTag, xml_offset);

		if(raw != null && offset != -1 && end != -1)
		{
			value = raw.substring(offset + startTag.length(), end);
			xml_offset = end + endTag.length(); // update offset
		}
		return value;
	}

	// Return all <str></str> values from an XMLized string
	public static Vector extractAllTags(String str, String raw)
	{
		// This starts empty and grows by 2.
		Vector out = new Vector(0, 2);
		String value = findTagValue(str, raw, true);
		while(value != null)
		{
			out.addElement(value);
			value = findTagValue(str, raw, false);
		}
		return out;
	}
}
