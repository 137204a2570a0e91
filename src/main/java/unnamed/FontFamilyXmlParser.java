/*
 * Reads a font-family XML resource into one of two results. A FontProviderFamily describes a
 * downloadable font request, while a FontFamilyFiles holds one FontFile per font child. parse
 * advances to the first start tag, parseFamily reads the family attributes and decides the branch,
 * and parseFont reads each font's attributes. loadCertificates turns the provider certificate
 * resource into decoded byte arrays, and skipSubtree consumes every element that is not read.
 */
package unnamed;

import androidx.core.provider.FontRequest;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontFamilyXmlParser {
    /**
     * Common return type of the parse methods, implemented by both the file-based and the
     * provider-based results.
     */
    public interface FontFamilyEntry {
    }

    public static final class FontFamilyFiles implements FontFamilyEntry {
        private final FontFile[] files;

        public FontFamilyFiles(FontFile[] files2) {
            this.files = files2;
        }

        public FontFile[] getFiles() {
            return this.files;
        }
    }

    /**
     * Attributes of one font element; path and resourceId both come from the same font attribute,
     * and weight defaults to 400.
     */
    public static final class FontFile {
        private boolean italic;
        private final String path;
        private String variationSettings;
        private int weight;
        private int resourceId;
        private int ttcIndex;

        public FontFile(String path2, int weight2, boolean italic2, String variationSettings2, int ttcIndex2, int resourceId2) {
            this.path = path2;
            this.weight = weight2;
            this.italic = italic2;
            this.variationSettings = variationSettings2;
            this.ttcIndex = ttcIndex2;
            this.resourceId = resourceId2;
        }

        public String getPath() {
            return this.path;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public int getResourceId() {
            return this.resourceId;
        }
    }

    /**
     * Provider request plus its fetch strategy and timeout, taken from the family attributes with
     * defaults of 1 and 500.
     */
    public static final class FontProviderFamily implements FontFamilyEntry {
        private final int fetchStrategy;
        private final FontRequest request;
        private final int timeout;

        public FontProviderFamily(FontRequest request2, int fetchStrategy2, int timeout2) {
            this.request = request2;
            this.fetchStrategy = fetchStrategy2;
            this.timeout = timeout2;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public int getFetchStrategy() {
            return this.fetchStrategy;
        }

        public int getTimeout() {
            return this.timeout;
        }
    }

    /**
     * Skips events until the first START_TAG (2) or END_DOCUMENT (1); reaching the end of the
     * document without a tag throws.
     */
    public static FontFamilyEntry parse(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        int next;
        do {
            next = parser.next();
        } while (next != 2 && next != 1);
        if (next == 2) {
            return parseFontFamily(parser, resources);
        }
        throw new XmlPullParserException("No start tag found");
    }

    private static FontFamilyEntry parseFontFamily(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // require throws unless the parser sits on a start tag named font-family.
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return parseFamily(parser, resources);
        }
        skipSubtree(parser);
        return null;
    }

    private static FontFamilyEntry parseFamily(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // All family attributes are read before recycle, because the TypedArray must not be used
        // after it is recycled.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        array.recycle();
        // A family with provider attributes is a downloadable font request
        if (!(authority == null || providerPackage == null || query == null)) {
            // Missing any one of authority, package or query falls through to the file branch. In
            // this branch every child element, fonts included, is skipped up to the family END_TAG
            // (3).
            while (parser.next() != 3) {
                skipSubtree(parser);
            }
            // A certsId of 0, the default when the attribute is absent, yields an empty
            // certificate list.
            List<List<byte[]>> certs = loadCertificates(resources, certsId);
            return new FontProviderFamily(new FontRequest(authority, providerPackage, query, certs), strategy, timeoutMs);
        }
        List<FontFile> fonts = new ArrayList<>();
        while (true) {
            if (parser.next() != 3) {
                // Only start tags are handled, and other events are passed over. Non-font children
                // are skipped whole so that their nested tags are not mistaken for fonts.
                if (parser.getEventType() == 2) {
                    if (parser.getName().equals("font")) {
                        fonts.add(parseFont(parser, resources));
                    } else {
                        skipSubtree(parser);
                    }
                }
            } else {
                break;
            }
        }
        // A family without any font children returns null rather than an empty FontFamilyFiles.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamilyFiles((FontFile[]) fonts.toArray(new FontFile[fonts.size()]));
    }

    private static FontFile parseFont(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // Each attribute prefers the app-namespace value and falls back to the android-namespace
        // one only when the former is absent. An explicit app value therefore always wins.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
        int weightAttr = R.styleable.FontFamilyFont_fontWeight;
        if (!array.hasValue(weightAttr)) {
            weightAttr = R.styleable.FontFamilyFont_android_fontWeight;
        }
        int weight = array.getInt(weightAttr, 400);
        int styleAttr = R.styleable.FontFamilyFont_fontStyle;
        if (!array.hasValue(styleAttr)) {
            styleAttr = R.styleable.FontFamilyFont_android_fontStyle;
        }
        // Italic is true only when the style value is exactly 1; an absent style defaults to 0,
        // which means upright.
        boolean isItalic = 1 == array.getInt(styleAttr, 0);
        int ttcIndexAttr = R.styleable.FontFamilyFont_ttcIndex;
        if (!array.hasValue(ttcIndexAttr)) {
            ttcIndexAttr = R.styleable.FontFamilyFont_android_ttcIndex;
        }
        int variationSettingsAttr = R.styleable.FontFamilyFont_fontVariationSettings;
        if (!array.hasValue(variationSettingsAttr)) {
            variationSettingsAttr = R.styleable.FontFamilyFont_android_fontVariationSettings;
        }
        String variationSettings = array.getString(variationSettingsAttr);
        int ttcIndex = array.getInt(ttcIndexAttr, 0);
        int resourceAttr = R.styleable.FontFamilyFont_font;
        if (!array.hasValue(resourceAttr)) {
            resourceAttr = R.styleable.FontFamilyFont_android_font;
        }
        int resourceId = array.getResourceId(resourceAttr, 0);
        // The same font attribute gives both a resource id, which is 0 when the value is not a
        // reference, and its string form, used as the path.
        String path = array.getString(resourceAttr);
        array.recycle();
        // Consumes the rest of the font element so that the caller's loop resumes after its
        // END_TAG.
        while (parser.next() != 3) {
            skipSubtree(parser);
        }
        return new FontFile(path, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * On API 21 and later TypedArray reports the type directly; older releases read it through a
     * TypedValue.
     */
    private static int getAttributeType(TypedArray array, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return array.getType(index);
        }
        TypedValue value = new TypedValue();
        array.getValue(index, value);
        return value.type;
    }

    /**
     * certsId may name an array of references to string arrays, producing one inner list per
     * referenced array. It may instead name a single string array, which produces one inner list.
     * Zero ids inside a reference array are skipped.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // Type 1 is a reference: the array holds ids of several certificate arrays
            if (getAttributeType(typedArray, 0) == 1) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        result.add(decodeCertificates(resources.getStringArray(certId)));
                    }
                }
            } else {
                result.add(decodeCertificates(resources.getStringArray(certsId)));
            }
            return result;
        } finally {
            // Runs in finally so the TypedArray is released on every return path, including the
            // empty-array one.
            typedArray.recycle();
        }
    }

    /**
     * Decodes each Base64 string with the default flags; an invalid string makes Base64.decode
     * throw IllegalArgumentException.
     */
    private static List<byte[]> decodeCertificates(String[] certArray) {
        List<byte[]> result = new ArrayList<>();
        for (String encodedCert : certArray) {
            result.add(Base64.decode(encodedCert, 0));
        }
        return result;
    }

    /**
     * Expects to be called just after a START_TAG was read and counts nesting until the matching
     * END_TAG. For <a><b/></a> started at a, depth becomes 2 when b opens, 1 when b closes and 0
     * when a closes.
     */
    private static void skipSubtree(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int next = parser.next();
            if (next == 2) {
                depth++;
            } else if (next == 3) {
                depth--;
            }
        }
    }
}
