/*
 * Chooses the closest font for a requested style and loads it into a Typeface by copying its bytes
 * to a temporary file. It also remembers which font family produced each typeface. Both kinds of
 * font list go through the same scoring search. The family memory is a concurrent map keyed by the
 * native handle read from each Typeface, so getFamilyFromTypeface() only finds typefaces that
 * createFromFamily() produced and stored.
 */
package unnamed;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

class TypefaceCompatBase {
    
    /**
     * Keys are native handles. 0 means no handle, so it is never stored or looked up.
     */
    private ConcurrentHashMap<Long, FontFamilyXmlParser.FontFamilyFiles> cache = new ConcurrentHashMap<>();

    private interface Scorer<T> {
        int getWeight(T t);

        boolean isItalic(T t);
    }

    private static <T> T findBestFont(T[] fonts, int style, Scorer<T> scorer) {
        boolean italic;
        boolean isItalic;
        // Style bit 1 asks for weight 700 instead of 400, and bit 2 asks for italic.
        int desiredWeight = (style & 1) == 0 ? 400 : 700;
        if ((style & 2) != 0) {
            italic = true;
        } else {
            italic = false;
        }
        T bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            int weight = scorer.getWeight(font);
            if (scorer.isItalic(font) == italic) {
                isItalic = false;
            } else {
                isItalic = true;
            }
            // The score is twice the weight distance plus 1 for an italic mismatch. The lowest
            // score wins, and ties keep the earlier font. E.g. style 3 scores a 700 upright font 1
            // and a 400 italic font 600, so the upright one is chosen. An empty array yields null.
            int score = (Math.abs(weight - desiredWeight) * 2) + 0;
            if (isItalic) {
                score++;
            }
            if (bestFont == null || bestScore > score) {
                bestScore = score;
                bestFont = font;
            }
        }
        return bestFont;
    }

    private static long getNativeInstance(Typeface typeface) {
        if (typeface == null) {
            return 0;
        }
        try {
            // Reads Typeface's private native_instance field by reflection. A missing or
            // inaccessible field logs an error and returns 0.
            Field nativeInstanceField = Typeface.class.getDeclaredField("native_instance");
            nativeInstanceField.setAccessible(true);
            return ((Number) nativeInstanceField.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0;
        } catch (IllegalAccessException e2) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e2);
            return 0;
        }
    }

    protected FontsContractCompat.FontInfo selectFont(FontsContractCompat.FontInfo[] fonts, int style) {
        return findBestFont(fonts, style, new Scorer<FontsContractCompat.FontInfo>() {
            @Override
            public int getWeight(FontsContractCompat.FontInfo info) {
                return info.getWeight();
            }

            @Override
            public boolean isItalic(FontsContractCompat.FontInfo info) {
                return info.isItalic();
            }
        });
    }

    protected Typeface createFromStream(Context context, InputStream stream) {
        File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            // The temp file is deleted in finally on every path after it is obtained, including a
            // successful load. A failed copy or a RuntimeException while loading gives null.
            if (!TypefaceCompatUtil.copyToFile(tmpFile, stream)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        // An empty array returns null before any selection. Otherwise the best-scoring font's URI
        // is opened and the stream is handed to createFromStream. An IOException gives null, and
        // the stream is closed in finally.
        if (fonts.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo font = selectFont(fonts, style);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(font.getUri());
            return createFromStream(context, is);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(is);
        }
    }

    private FontFamilyXmlParser.FontFile selectBestEntry(FontFamilyXmlParser.FontFamilyFiles family, int style) {
        return findBestFont(family.getFiles(), style, new Scorer<FontFamilyXmlParser.FontFile>() {
            @Override
            public int getWeight(FontFamilyXmlParser.FontFile info) {
                return info.getWeight();
            }

            @Override
            public boolean isItalic(FontFamilyXmlParser.FontFile info) {
                return info.isItalic();
            }
        });
    }

    public Typeface createFromFamily(Context context, FontFamilyXmlParser.FontFamilyFiles xmlFontDirectory, Resources resources, int style) {
        FontFamilyXmlParser.FontFile matchEntry = selectBestEntry(xmlFontDirectory, style);
        if (matchEntry == null) {
            return null;
        }
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, matchEntry.getResourceId(), matchEntry.getPath(), style);
        // Records the family under the new typeface's handle. A null typeface gives handle 0 and
        // is not stored.
        putFamily(typeface, xmlFontDirectory);
        return typeface;
    }

    public Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
        // Follows the same temp-file steps as createFromStream, but the bytes come from the
        // resource with the given id.
        File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    FontFamilyXmlParser.FontFamilyFiles getFamilyFromTypeface(Typeface typeface) {
        // Returns null for a null typeface, an unreadable handle, or a handle that putFamily()
        // never stored.
        long nativeInstance = getNativeInstance(typeface);
        if (nativeInstance == 0) {
            return null;
        }
        return this.cache.get(nativeInstance);
    }

    private void putFamily(Typeface typeface, FontFamilyXmlParser.FontFamilyFiles family) {
        long nativeInstance = getNativeInstance(typeface);
        if (nativeInstance != 0) {
            this.cache.put(nativeInstance, family);
        }
    }
}
