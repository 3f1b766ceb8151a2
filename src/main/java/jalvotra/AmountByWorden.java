/*
 * Turns a double into English words. The constructor fills langTokens and hands that map to
 * numberByWord, whose getNumberByWord gives the words for each whole number. getWholeByWord and
 * getCents split an amount into its rounded whole part and two cent digits; getAmountByWord joins
 * them with the point word, and getMoneyAmountByWord puts the banknote names for the currency from
 * setCurrency between them. currency starts null, so setCurrency belongs before
 * getMoneyAmountByWord.
 */
package jalvotra;

import java.math.BigDecimal;
import java.util.TreeMap;

/**
 * English converter. Token keys are decimal strings; scale words are stored under their power of
 * a thousand. The sign is spoken before the whole part, so -0.84 reads "minus zero point eighty
 * four".
 */
public class AmountByWorden implements IAmountByWord {
    /**
     * Public, so other code can read or change the tokens; it is passed to numberByWord once, in
     * the constructor.
     */
    public final TreeMap langTokens = new TreeMap();

    private final NumberByWord numberByWord = new NumberByWord();

    private String currency = null;

    /**
     * Package-private, so instances come from within jalvotra, such as AmountByWord.setLanguage.
     */
    AmountByWorden() {
        langTokens.put("0", "zero");
        langTokens.put("1", "one");
        langTokens.put("2", "two");
        langTokens.put("3", "three");
        langTokens.put("4", "four");
        langTokens.put("5", "five");
        langTokens.put("6", "six");
        langTokens.put("7", "seven");
        langTokens.put("8", "eight");
        langTokens.put("9", "nine");
        langTokens.put("10", "ten");
        langTokens.put("11", "eleven");
        langTokens.put("12", "twelve");
        langTokens.put("13", "thirteen");
        langTokens.put("14", "fourteen");
        langTokens.put("15", "fifteen");
        langTokens.put("16", "sixteen");
        langTokens.put("17", "seventeen");
        langTokens.put("18", "eighteen");
        langTokens.put("19", "nineteen");
        langTokens.put("20", "twenty");
        langTokens.put("30", "thirty");
        langTokens.put("40", "forty");
        langTokens.put("50", "fifty");
        langTokens.put("60", "sixty");
        langTokens.put("70", "seventy");
        langTokens.put("80", "eighty");
        langTokens.put("90", "ninety");
        langTokens.put("100", "one hundred");
        langTokens.put("200", "two hundred");
        langTokens.put("300", "three hundred");
        langTokens.put("400", "four hundred");
        langTokens.put("500", "five hundred");
        langTokens.put("600", "six hundred");
        langTokens.put("700", "seven hundred");
        langTokens.put("800", "eight hundred");
        langTokens.put("900", "nine hundred");
        // Scale keys run up to 10^18, quintillion; the largest long, about 9.2 quintillion, stays
        // within them.
        langTokens.put("1000", "thousand");
        langTokens.put("1000000", "million");
        langTokens.put("1000000000", "billion");
        langTokens.put("1000000000000", "trillion");
        langTokens.put("1000000000000000", "quadrillion");
        langTokens.put("1000000000000000000", "quintillion");
        langTokens.put("minus", "minus");
        langTokens.put("point", "point");
        numberByWord.setLanguageTokens(langTokens);
    }

    @Override
    public String getAmountByWord(double amount) {
        StringBuffer sb = new StringBuffer(getWholeByWord(amount));
        // parseInt of the two cent digits: "84" gives 84, and "00" gives 0, which skips the point
        // part.
        int sc = Integer.parseInt(getCents(amount));
        // Whole amounts get no point word: 300.84 gives "three hundred point eighty four".
        if (sc != 0) {
            sb.append(" ").append(langTokens.get("point")).append(" ").append(numberByWord.getNumberByWord(sc));
        }
        return sb.toString();
    }

    @Override
    public String getMoneyAmountByWord(double amount) {
        String[] cinfo = LanguageCurrency.getSupportedBanknoteName("en", currency);
        // Cents stay as two digits: 12.05 dollars gives "twelve dollars 05 cents".
        return getWholeByWord(amount) + " " + cinfo[0] + " " + getCents(amount) + " " + cinfo[1];
    }

    private String getWholeByWord(double amount) {
        // Rounds to two places before longValue drops the fraction, so 2.999 becomes 3.00 and
        // reads three, in step with getCents giving "00", while 2.994 gives 2.99 and reads two.
        return (amount < 0 ? langTokens.get("minus") + " " : "") + numberByWord.getNumberByWord(new BigDecimal(Math.abs(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).longValue());
    }

    /**
     * The two decimals of the amount rounded half-up, e.g. "50" for 3.5.
     */
    private String getCents(double amount) {
        // new BigDecimal(double) keeps the exact binary value, so 0.125 rounds half-up to 0.13;
        // the sign stays out of the last two characters, "-3.50" giving "50".
        String dwb = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return dwb.substring(dwb.length() - 2);
    }

    @Override
    public void setCurrency(String code) {
        // Only stored here; getMoneyAmountByWord reads it and getAmountByWord does not.
        this.currency = code;
    }
}
