package jalvotra;

import java.util.TreeMap;

/**
 * Number speller for languages without word forms by number. Three-digit blocks are read from the
 * left, each followed by its scale word (the token under "1000", "1000000", ...); an empty block
 * gets no word. Hundreds use the token for h*100; the last two digits use their own token or else
 * "<tens> <units>".
 */
public class NumberByWord {
    private TreeMap langTokens = new TreeMap();

    /**
     * Converts a number to text
     * @param x a number from Long range
     * @return <x> in words
     */
    public String getNumberByWord(long x) {
        StringBuffer sb = new StringBuffer("");
        String str = Long.toString(Math.abs(x));
        long denom = 1;
        for (int len = str.length(); len > 0; len -= 3, denom *= 1000) {
            int block = Integer.parseInt(str.substring(Math.max(0, len - 3), len));
            if (block != 0) {
                sb.insert(0, getSmallest(block) + (denom == 1 ? "" : " " + langTokens.get(Long.toString(denom))));
            }
        }
        if (x == 0) sb.append(langTokens.get("0"));
        else if (x < 0) sb.insert(0, (String) langTokens.get("minus"));
        return sb.toString().trim();
    }

    /**
     * Converts a number < 1000 to words, each word led by a space
     */
    private String getSmallest(int number) {
        StringBuffer sb = new StringBuffer("");
        int h = number / 100;
        int du = number % 100;
        if (h > 0) {
            sb.append(" ").append(langTokens.get(Integer.toString(h * 100)));
        }
        if (du != 0) {
            Object tens = langTokens.get(Integer.toString(du));
            sb.append(" ").append(tens != null ? tens : langTokens.get(Integer.toString(du / 10 * 10)) + " " + langTokens.get(Integer.toString(du % 10)));
        }
        return sb.toString();
    }

    /**
     * Sets number tokens
     * @param tokens TreeMap to replace the token list
     */
    public void setLanguageTokens(TreeMap tokens) {
        langTokens = tokens;
    }
}
