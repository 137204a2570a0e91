/*
 * Converts characters and strings to pinyin using static state shared by all callers. setup()
 * installs the dictionary entries, a segmenter built from them and an item filter, and convert()
 * hands that state to PinyinConverter. Single-character lookup works separately, through three
 * packed tables indexed by the character's offset from 19968.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final public class PinyinHelper {

    static ItemFilter converter;
    static List<KeyValueSource> entries;
    static Segmenter mainDictionary;

    public static final class PinyinBuilder {
        List<KeyValueSource> entries;
        ItemFilter formatter;

        public PinyinBuilder addEntry(KeyValueSource entry) {
            if (entry != null) {
                if (this.entries == null) {
                    this.entries = new ArrayList<>();
                    this.entries.add(entry);
                } else if (!this.entries.contains(entry)) {
                    this.entries.add(entry);
                }
            }
            return this;
        }

        ItemFilter getFormatter() {
            return this.formatter;
        }

        /**
         * A builder from newBuilder() has no entry list until addEntry() is called, so setup()
         * with it leaves the old state untouched.
         */
        boolean isValid() {
            return getEntries() != null && getFormatter() != null;
        }

        private PinyinBuilder(List<KeyValueSource> entries) {
            if (entries != null) {
                this.entries = new ArrayList<>(entries);
            }
            this.formatter = new DefaultItemFilter();
        }

        List<KeyValueSource> getEntries() {
            return this.entries;
        }
    }

    /**
     * A null builder clears all three fields, while an invalid builder changes nothing.
     */
    public static void setup(PinyinBuilder pinyin) {
        if (pinyin == null) {
            entries = null;
            mainDictionary = null;
            converter = null;
        } else if (pinyin.isValid()) {
            // This is a read-only view of the builder's list, not a copy, so entries the same
            // builder adds later also appear here.
            entries = Collections.unmodifiableList(pinyin.getEntries());
            mainDictionary = SegmenterFactory.createSegmenter(pinyin.getEntries());
            converter = pinyin.getFormatter();
        }
    }

    public static boolean isChinese(char c) {
        boolean z = true;
        // A character counts as Chinese when it lies within 19968..40869 and the packed tables
        // give a nonzero index. Otherwise only 12295 counts.
        if (c >= 19968 && c <= 40869 && lookupPinyinIndex(c) > 0) {
            return true;
        }
        if (12295 != c) {
            z = false;
        }
        return z;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        if (c == 12295) {
            return "LING";
        }
        return PinyinData.pinyinTable[lookupPinyinIndex(c)];
    }

    private static int lookupPinyinIndex(char word) {
        // The tables split the offset into 7000-wide blocks, e.g. 19968 + 7005 reads table B at
        // offset 5. Offsets from 14000 up go to table C.
        int index = word - 19968;
        if (index >= 0 && index < 7000) {
            return lookupEntry(PinyinTableA.bits, PinyinTableA.indices, index);
        }
        if (7000 <= index && index < 14000) {
            return lookupEntry(PinyinTableB.bits, PinyinTableB.indices, index - 7000);
        }
        return lookupEntry(PinyinTableC.bits, PinyinTableC.indices, index - 14000);
    }

    private static short lookupEntry(byte[] bitmap, byte[] table, int offset) {
        // Each table byte holds the low 8 bits of the pinyin index. One bitmap bit per offset
        // (byte offset/8, mask offset%8) adds 256, giving indexes 0..511. E.g. offset 13 reads
        // bitmap byte 1 with bitMasks[5].
        int segmentOffset = offset / 8;
        int segmentIndex = offset % 8;
        short index = (short) (table[offset] & 255);
        if ((bitmap[segmentOffset] & PinyinData.bitMasks[segmentIndex]) != 0) {
            return (short) (index | 256);
        }
        return index;
    }

    public static PinyinBuilder newBuilder() {
        return new PinyinBuilder(null);
    }

    public static String convert(String source, String separator) {
        return PinyinConverter.convert(source, mainDictionary, entries, separator, converter);
    }
}
