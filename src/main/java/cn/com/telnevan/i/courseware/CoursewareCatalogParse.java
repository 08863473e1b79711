/*
 * Turns courseware descriptor XML streams into catalog objects using pull parsers: an HTML catalog
 * with video auth domains, FLV cue points with a chosen video URL, a Flash catalog with its items
 * and resources, a single Flash FLV URL, and a video catalog with tags. Each method walks the
 * events once, tracking open elements with boolean flags and item nesting with a depth counter, so
 * nested items come out as a flat list in document order, each with a level. The methods share no
 * state. Only parseVideoCwCatalog closes its stream and returns null on failure; the others print
 * errors and return whatever they built.
 */
package cn.com.telnevan.i.courseware;

import android.util.Xml;

import cn.com.telnevan.i.bean.my_study.cws.CuePoint;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalog;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.FlashResource;
import cn.com.telnevan.i.bean.my_study.cws.FlvCoreCuePoint;
import cn.com.telnevan.i.bean.my_study.cws.HtmlCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.HtmlCwCatalog;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwTag;
import cn.com.telnevan.i.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All methods are static and each creates its own parser, so calls on different streams don't
 * affect each other.
 */
public class CoursewareCatalogParse {

    /**
     * Items are read only after a manifest element has started. The list fields of the result are
     * assigned when a config element ends, so without a config end tag they stay untouched.
     * Because the lists are assigned by reference, items parsed after config closes still appear
     * in them.
     */
    public static HtmlCwCatalog parseHtmlCwCatalog(InputStream inputStream) {
        HtmlCwCatalog htmlCwCatalog = new HtmlCwCatalog();
        List<HtmlCatalogItem> list = new ArrayList<HtmlCatalogItem>();

        List<String> videoAuthInfoList = new ArrayList<String>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A non-null encoding tells the parser to decode as UTF-8 whatever the XML declaration
            // says.
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            // Holds the security attribute of the most recent config element; it gates which
            // videoAuthInfo domains are collected.
            boolean config = false;
            // Item nesting depth: 1 for top-level items, raised at each item start and lowered at
            // each item end.
            int itemIndex = 1;
            HtmlCatalogItem htmlCatalogItem = null;
            // Set when a manifest element starts and never cleared, so every item, orderLabel and
            // title after that point is handled.
            boolean manifestFlag = false;
            boolean orderLabel = false;
            boolean title = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equals("manifest")) {
                        manifestFlag = true;
                    }
                    if (tagName.equals("config")) {
                        // Boolean.valueOf gives true only for the text true in any letter case; a
                        // missing attribute gives false.
                        config = Boolean.valueOf(parser.getAttributeValue(null, "security"));
                    }
                    if (tagName.equals("videoAuthInfo")) {
                        boolean auth = Boolean.valueOf(parser.getAttributeValue(null, "auth"));
                        // A domain is kept only when both config security and this element's auth
                        // are true, and the domain is neither empty nor the literal text null.
                        if (config && auth) {
                            String domain = parser.getAttributeValue(null, "domain");
                            if (!StringUtils.isEmpty(domain) && !"null".equals(domain)) {
                                videoAuthInfoList.add(domain);
                            }
                        }
                    }
                    if (manifestFlag) {
                        if (tagName.equals("item")) {
                            String itemType = parser.getAttributeValue(null, "type");
                            // Each item start replaces the current item, so the text that follows
                            // is routed to the newest item.
                            htmlCatalogItem = new HtmlCatalogItem();

                            String value = parser.getAttributeValue(null, "id");
                            htmlCatalogItem.id = value;

                            String assetType = parser.getAttributeValue(null, "assetType");
                            htmlCatalogItem.assetType = assetType;
                            String href = parser.getAttributeValue(null, "href");

                            // Splits an href such as page.html?120&300 into href page.html,
                            // startTime 120 and endTime 300, while page.html?120 sets only
                            // startTime 120. If there is no question mark, or it is at index 0,
                            // href stays whole. A time that isn't a number throws
                            // NumberFormatException, which neither catch block handles, so it
                            // reaches the caller.
                            if (!StringUtils.isEmpty(href)) {
                                htmlCatalogItem.href = href;
                                int start = href.indexOf("?");
                                int end = href.indexOf("&");
                                if (start > 0) {
                                    htmlCatalogItem.href = href.substring(0, start);
                                    if (end > 0) {
                                        String time = href.substring(start + 1, end);
                                        if (!StringUtils.isEmpty(time)) {
                                            htmlCatalogItem.startTime = Long.parseLong(time);
                                        }
                                        String time2 = href.substring(end + 1);
                                        if (!StringUtils.isEmpty(time2)) {
                                            htmlCatalogItem.endTime = Long.parseLong(time2);
                                        }
                                    } else {
                                        String time = href.substring(start + 1);
                                        if (!StringUtils.isEmpty(time)) {
                                            htmlCatalogItem.startTime = Long.parseLong(time);
                                        }
                                    }
                                }
                            }
                            // type为3的项不显示在目录中
                            if (!"3".equals(itemType)) {
                                // Items of type 3 still advance itemIndex, so their children keep
                                // their depth; a top-level item gets level 1 and its child gets
                                // level 2.
                                htmlCatalogItem.level = itemIndex;
                                list.add(htmlCatalogItem);
                            }
                            itemIndex++;
                        } else if (tagName.equals("orderLabel")) {
                            orderLabel = true;
                        } else if (tagName.equals("title")) {
                            title = true;
                        }
                    }
                }

                if (eventType == XmlPullParser.END_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equals("item") && manifestFlag) {
                        // Ending any item clears the current item, so text that comes after a
                        // nested item ends is not written into its parent.
                        itemIndex--;
                        htmlCatalogItem = null;
                    } else if (tagName.equals("orderLabel") && manifestFlag) {
                        orderLabel = false;
                    } else if (tagName.equals("title") && manifestFlag) {
                        title = false;
                    } else if (tagName.equals("config")) {
                        htmlCwCatalog.coursewareCata = list;
                        htmlCwCatalog.videoAuthInfo = videoAuthInfoList;
                    }
                }

                if (eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    // Text that StringUtils.isEmpty reports as empty, or that trims to the literal
                    // null, is stored as an empty string.
                    if (StringUtils.isEmpty(text) || "null".equals(text.trim())) {
                        text = "";
                    }
                    // Text goes to orderLabel while that element is open, and otherwise to title.
                    // Text with no current item, such as a parent's title after its child has
                    // ended, is dropped.
                    if (htmlCatalogItem != null && orderLabel) {
                        htmlCatalogItem.orderLabel = text;
                    } else if (htmlCatalogItem != null && title) {
                        htmlCatalogItem.title = text;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse and I/O errors are only printed; the partly filled catalog is still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return htmlCwCatalog;
    }

    /**
     * Keeps the cue points whose parameter name is url or part, and picks the FLV URL from the
     * Mode elements under Video. The result stays null until a FLVCoreCuePoints start tag is seen,
     * so a document without that element gives null.
     */
    public static FlvCoreCuePoint parseFLVCoreCuePoint(InputStream in) {
        FlvCoreCuePoint flvCoreCuePoint = null;

        CuePoint cuePoint = null;

        List<CuePoint> list = new ArrayList<CuePoint>();
        List<HashMap<String, String>> modes = new ArrayList<HashMap<String, String>>();
        boolean time = false;
        boolean name = false;
        boolean cueName = false;
        boolean type = false;
        boolean parameterName = false;
        boolean parameterValue = false;
        // True while inside Parameters; it decides whether a Name element is the parameter name or
        // the cue point's own name.
        boolean parameters = false;

        // The default attribute of Video, matched later against Mode values when no res ending in
        // _a.flv was found.
        String defaultValue = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("FLVCoreCuePoints")) {
                        flvCoreCuePoint = new FlvCoreCuePoint();
                    } else if (tag.equals("Video")) {
                        defaultValue = parser.getAttributeValue(null, "default");
                    } else if (tag.equals("Mode")) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        String value = parser.getAttributeValue(null, "code");
                        map.put("code", value);
                        String res = parser.getAttributeValue(null, "res");
                        map.put("res", res);
                        // A res ending in _a.flv is taken directly. If several Mode elements have
                        // one, the last one wins, because each overwrites flvUrl.
                        if (res.endsWith("_a.flv")) {
                            flvCoreCuePoint.flvUrl = res;
                        }
                        modes.add(map);
                    } else if (tag.equals("CuePoint")) {
                        cuePoint = new CuePoint();
                    } else if (tag.equals("Time")) {
                        time = true;
                    } else if (tag.equals("Name")) {
                        // name stays true in both cases so the text branch enters the name case;
                        // cueName and parameterName then choose which field receives the text.
                        name = true;
                        if (parameters) {
                            parameterName = true;
                            cueName = false;
                        } else {
                            parameterName = false;
                            cueName = true;
                        }
                    } else if (tag.equals("Type")) {
                        type = true;
                    } else if (tag.equals("Parameters")) {
                        parameters = true;
                    } else if (tag.equals("Value")) {
                        parameterValue = true;
                    }
                }

                if (eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("FLVCoreCuePoints")) {
                        // The cue list is attached only at the end tag of the root element.
                        flvCoreCuePoint.items = list;
                    } else if (tag.equals("CuePoint")) {
                        // The comparison is exact and case-sensitive, and the stored text is not
                        // trimmed, so surrounding whitespace keeps a cue point out of the list.
                        if (cuePoint.parameterName.equals("url") || cuePoint.parameterName.equals("part")) {
                            list.add(cuePoint);
                        }
                    } else if (tag.equals("Time")) {
                        time = false;
                    } else if (tag.equals("Name")) {
                        name = false;
                    } else if (tag.equals("Type")) {
                        type = false;
                    } else if (tag.equals("Parameters")) {
                        parameters = false;
                    } else if (tag.equals("Value")) {
                        parameterValue = false;
                    } else if (tag.equals("Video")) {
                        // Fallback when no _a.flv resource was seen. It starts with the first
                        // Mode's res, and then any Mode whose code or res equals the Video default
                        // replaces it, with the last match winning. For modes hi:x.flv and
                        // lo:y.flv with default lo the result is y.flv; with no match it is x.flv.
                        if (StringUtils.isEmpty(flvCoreCuePoint.flvUrl) && modes.size() > 0) {
                            int size = modes.size();
                            String str = null;
                            for (int i = 0; i < size; i++) {
                                HashMap<String, String> map = modes.get(i);
                                if (i == 0) {
                                    str = map.get("res");
                                }
                                if (map.containsValue(defaultValue)) {
                                    str = map.get("res");
                                }
                            }
                            flvCoreCuePoint.flvUrl = str;
                        }
                    }
                }

                if (eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    if (time) {
                        // The time check comes first, so it wins over the other flags. The text is
                        // trimmed and parsed as an int, and a non-numeric value throws
                        // NumberFormatException, which is not caught here.
                        cuePoint.startTime = Integer.parseInt(text.trim());
                    } else if (name) {
                        if (cueName) {
                            // Name, type and value texts are stored untrimmed.
                            cuePoint.name = text;
                        } else if (parameterName) {
                            cuePoint.parameterName = text;
                        }
                    } else if (type) {
                        cuePoint.type = text;
                    } else if (parameterValue) {
                        cuePoint.parameterValue = text;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are only printed; the cue point object built so far, or null, is returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flvCoreCuePoint;
    }

    /**
     * Item elements become a flat list with nesting levels, each carrying its identifier and
     * identifierref, and resource elements become FlashResource entries. The item list is attached
     * when organizations ends, and the resource list when resources ends.
     */
    public static FlashCatalog parseFlashCatalog(InputStream in) {
        FlashCatalog flashCatalog = new FlashCatalog();

        List<FlashCatalogItem> list = new ArrayList<FlashCatalogItem>();
        List<FlashResource> list1 = new ArrayList<FlashResource>();

        boolean inItem = false;
        boolean title = false;

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            // Nesting depth for items: a top-level item gets 1 and its child gets 2.
            int level = 1;

            FlashCatalogItem catalogItem = null;
            FlashResource flashResource = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("item")) {
                        catalogItem = new FlashCatalogItem();
                        // The item is added at its start tag, so the list is in document order
                        // with each parent before its children.
                        list.add(catalogItem);
                        catalogItem.level = level;
                        String value = parser.getAttributeValue(null, "identifier");
                        catalogItem.id = value;
                        value = parser.getAttributeValue(null, "identifierref");
                        catalogItem.refId = value;
                        level++;
                        inItem = true;
                    } else if (tag.equals("title")) {
                        title = true;
                    } else if (tag.equals("resource")) {
                        flashResource = new FlashResource();
                        list1.add(flashResource);
                        // The prefixed name is matched literally with no namespace, which fits the
                        // parser's default of namespace processing being off.
                        String value = parser.getAttributeValue(null, "adlcp:scormType");
                        flashResource.scormType = value;
                        value = parser.getAttributeValue(null, "href");
                        flashResource.href = value;
                        value = parser.getAttributeValue(null, "identifier");
                        flashResource.id = value;
                        value = parser.getAttributeValue(null, "type");
                        flashResource.type = value;
                    } else if (tag.equals("file")) {
                        // A file element fills the most recent resource; if a resource has several
                        // file elements, the last href is kept.
                        flashResource.fileHref = parser.getAttributeValue(null, "href");
                    }
                }

                if (eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("organizations")) {
                        flashCatalog.flashCataItems = list;
                    } else if (tag.equals("item")) {
                        level--;
                        inItem = false;
                    } else if (tag.equals("title")) {
                        title = false;
                    } else if (tag.equals("resources")) {
                        flashCatalog.flashRes = list1;
                    }
                }

                if (eventType == XmlPullParser.TEXT) {
                    String s1 = parser.getText();
                    if (!StringUtils.isEmpty(s1) && !"null".equals(s1)) {
                        // Title text is taken only while inside an item, and it goes to the most
                        // recently started item. A nested item's end clears inItem, so a parent
                        // title that comes after a child is skipped. Empty text and the literal
                        // "null" are skipped too.
                        if (title && inItem) {
                            catalogItem.title = s1;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flashCatalog;
    }

    /**
     * Returns the res attribute of the first Video element with _a.flv appended. It returns null
     * if no Video element is found or parsing fails before one. A Video without res yields the
     * text null_a.flv through string concatenation.
     */
    public static String parseFlashFlvUrl(InputStream in) {
        String value = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("Video")) {
                        value = parser.getAttributeValue(null, "res") + "_a.flv";
                        // Leaving the loop here means the rest of the document is never read.
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds a flat list of items in document order, each with its nesting level and the tag
     * elements that follow it. Any exception, including number parsing errors, makes the method
     * return null instead of a partial list, and the stream is closed in every case.
     */
    public static List<VideoCwCatalogItem> parseVideoCwCatalog(InputStream inStream) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, element and attribute names are matched exactly as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work out the encoding from the document.
            parser.setInput(inStream, null);
            int eventType = parser.getEventType();

            List<VideoCwCatalogItem> videoCwCatalogItemList = new ArrayList<VideoCwCatalogItem>();
            int level = 1;
            VideoCwCatalogItem videoCwCatalogItem = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("item")) {
                        videoCwCatalogItem = new VideoCwCatalogItem();

                        String value = parser.getAttributeValue(null, "id");
                        videoCwCatalogItem.id = value;

                        value = parser.getAttributeValue(null, "video-entry");
                        // mediaId is set only when video-entry is non-empty and not the literal
                        // null; otherwise it keeps its default.
                        if (!StringUtils.isEmpty(value) && !"null".equals(value)) {
                            videoCwCatalogItem.mediaId = Long.parseLong(value);
                        }

                        value = parser.getAttributeValue(null, "title");
                        videoCwCatalogItem.title = value;
                        videoCwCatalogItemList.add(videoCwCatalogItem);

                        // The level is the depth before this item's own increment: 1 at top level,
                        // 2 for a child.
                        videoCwCatalogItem.level = level;

                        try {
                            // Boolean.parseBoolean gives false for a missing attribute or for any
                            // text other than true in any letter case.
                            value = parser.getAttributeValue(null, "experience");
                            videoCwCatalogItem.experience = Boolean.parseBoolean(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        level++;
                    } else if (name.equals("tag")) {
                        // A tag attaches to the most recently started item, even after that item
                        // has ended, and the list is created on the first tag. A tag before any
                        // item causes an exception, and the whole method then returns null.
                        List<VideoCwTag> videoCwTags = videoCwCatalogItem.tags;
                        if (videoCwTags == null) {
                            videoCwCatalogItem.tags = new ArrayList<VideoCwTag>();
                            videoCwTags = videoCwCatalogItem.tags;
                        }
                        VideoCwTag videoCwTag = new VideoCwTag();

                        String value = parser.getAttributeValue(null, "id");
                        videoCwTag.id = value;

                        value = parser.getAttributeValue(null, "time");
                        // Only an empty value is skipped; any other non-numeric time throws, and
                        // the method returns null.
                        if (!StringUtils.isEmpty(value)) {
                            videoCwTag.time = Long.parseLong(value);
                        }
                        value = parser.getAttributeValue(null, "title");
                        videoCwTag.title = value;

                        value = parser.getAttributeValue(null, "ctx");
                        videoCwTag.ctx = value;

                        value = parser.getAttributeValue(null, "visible");
                        // visible and objective are true only for the exact lowercase text true,
                        // unlike experience, which ignores letter case.
                        videoCwTag.visible = "true".equals(value);

                        value = parser.getAttributeValue(null, "is-objective");
                        videoCwTag.objective = "true".equals(value);

                        value = parser.getAttributeValue(null, "objScore");
                        // objScore is 0 when the value is empty or the literal null; any other
                        // text must parse as an int, or the method returns null.
                        if (StringUtils.isEmpty(value) || "null".equals(value)) {
                            videoCwTag.objScore = 0;
                        } else {
                            videoCwTag.objScore = Integer.valueOf(value);
                        }

                        value = parser.getAttributeValue(null, "quiz");
                        videoCwTag.quizId = value;

                        videoCwTags.add(videoCwTag);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equals("item")) {
                        level--;
                    }
                }
                eventType = parser.next();
            }
            return videoCwCatalogItemList;
        } catch (Exception e) {
            // The partial list is discarded.
            return null;
        } finally {
            try {
                // Close errors are ignored so they don't replace the result.
                inStream.close();
            } catch (IOException e) {
            }
        }
    }
}
