/*
 * Splits text into dictionary words. The builder adds each word to a KeywordTrie with a null
 * payload, so only the keyword text matters. build freezes the trie into a Segmenter. segment asks
 * the trie for every match and turns each KeywordMatch into an Entity holding start, end and the
 * matched keyword, in the order the trie returns them. Without a builder there is no way to
 * construct a Segmenter, so every instance carries a built trie.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Segmenter
 * Segments text according to the specified dictionary.
 *
 */
public class Segmenter {
    private final KeywordTrie<String> tokenizer;

    /**
     * Copies into a new ArrayList in iteration order. No matches give an empty list, never null.
     */
    private static Collection<Entity> convertAll(Collection<KeywordMatch<String>> original) {
        Collection<Entity> ret = new ArrayList<Entity>();
        for (KeywordMatch<String> i : original) {
            ret.add(convert(i));
        }
        return ret;
    }

    private Segmenter(KeywordTrie<String> tokenizer) {
        this.tokenizer = tokenizer;
    }

    private static Entity convert(KeywordMatch<String> original) {
        return new Entity(original.getStart(),
              original.getEnd(), original.getKeyword());
    }

    /**
     * Retrieves all entities found in the input text.
     * @param text Text to be tokenized.
     * @return Returns a collection of all entities in the text in sequence.
     */
    public Collection<Entity> segment(CharSequence text) {
        return convertAll(tokenizer.findMatches(text));
    }

    /**
     * Create a builder of Segmenter.
     * @return A new builder of Segmenter.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A builder of Segmenter.
     */
    public static class Builder {
        private final KeywordTrie.Builder<String> wordBuilder;

        /**
         * Add a word to dictionary.
         * @param word The word to be added.
         * @return Returns this builder.
         */
        public Builder addWord(String word) {
            // A null payload is passed because segmentation uses only the keyword itself.
            wordBuilder.addKeyword(word, null);
            return this;
        }

        private Builder() {
            wordBuilder = KeywordTrie.builder();
        }

        /**
         * Builds a segmenter from this builder and current dictionary.
         * @return A new Segmenter instance.
         */
        public Segmenter build() {
            // Each build call wraps whatever the trie builder produces, so words added after one
            // build can appear in later builds.
            KeywordTrie<String> segmenter = wordBuilder.build();
            return new Segmenter(segmenter);
        }
    }
}
