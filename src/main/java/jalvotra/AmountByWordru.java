/*
 * Spells an amount out in Russian words, with all vocabulary held in one token table that the
 * constructor fills and each call hands to a number converter. Both public methods round the
 * amount to two decimal places and convert the whole part to words. They take the cents from the
 * last two characters of the rounded decimal string. The plain version adds the cents in words
 * after a "point" token, and only when they are nonzero. The money version always adds the cents
 * as two digits with currency names looked up from the code stored by setCurrency, so that code
 * has to be set first.
 */
package jalvotra;

import java.math.BigDecimal;
import java.util.TreeMap;

public class AmountByWordru implements IAmountByWord {
    /**
     * Keys are decimal strings: plain values such as "40", or a count group of 1, 2 or 5 times a
     * power of a thousand, such as "2000" for the form used after 2 to 4 thousand.
     */
    public final TreeMap langTokens = new TreeMap();

    private String currency = null;

    AmountByWordru() {
        langTokens.put("0", "ноль");
        langTokens.put("1", "один");
        langTokens.put("1f", "одна"); // feminine
        langTokens.put("2", "два");
        langTokens.put("2f", "две");  // feminine
        langTokens.put("3", "три");
        langTokens.put("4", "четыре");
        langTokens.put("5", "пять");
        langTokens.put("6", "шесть");
        langTokens.put("7", "семь");
        langTokens.put("8", "восемь");
        langTokens.put("9", "девять");
        langTokens.put("10", "десять");
        langTokens.put("11", "одиннадцать");
        langTokens.put("12", "двенадцать");
        langTokens.put("13", "тринадцать");
        langTokens.put("14", "четырнадцать");
        langTokens.put("15", "пятнадцать");
        langTokens.put("16", "шестнадцать");
        langTokens.put("17", "семнадцать");
        langTokens.put("18", "восемнадцать");
        langTokens.put("19", "девятнадцать");
        langTokens.put("20", "двадцать");
        langTokens.put("30", "тридцать");
        langTokens.put("40", "сорок");
        langTokens.put("50", "пятьдесят");
        langTokens.put("60", "шестьдесят");
        langTokens.put("70", "семьдесят");
        langTokens.put("80", "восемьдесят");
        langTokens.put("90", "девяносто");
        langTokens.put("100", "сто");
        langTokens.put("200", "двести");
        langTokens.put("300", "триста");
        langTokens.put("400", "четыреста");
        langTokens.put("500", "пятьсот");
        langTokens.put("600", "шестьсот");
        langTokens.put("700", "семьсот");
        langTokens.put("800", "восемьсот");
        langTokens.put("900", "девятьсот");
        langTokens.put("1000", "тысяча");
        // Group keys are looked up as group times 1000, so 3 thousand (group 2) finds this key and
        // 7 thousand (group 5) finds "5000".
        langTokens.put("2000", "тысячи");
        langTokens.put("5000", "тысяч");
        langTokens.put("1000000", "миллион");
        langTokens.put("2000000", "миллиона");
        langTokens.put("5000000", "миллионов");
        langTokens.put("1000000000", "миллиард");
        langTokens.put("2000000000", "миллиарда");
        langTokens.put("5000000000", "миллиардов");
        langTokens.put("1000000000000", "триллиард");
        langTokens.put("2000000000000", "триллиарда");
        langTokens.put("5000000000000", "триллиардов");
        langTokens.put("minus", "минус");
        langTokens.put("and", "и");
        langTokens.put("point", "точка");
    }

    @Override
    public String getAmountByWord(double amount) {
        NumberByWord rw = new NumberByWord();
        StringBuffer sb = new StringBuffer();

        rw.setLanguageTokens(langTokens);
        // Rounded to two places first, as the cents are, then the fraction is dropped here and
        // rendered separately below.
        sb.append(rw.getNumberByWord(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).longValue()).trim());

        BigDecimal bd = new BigDecimal(amount);

        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

        String dwb = bd.toString();
        // For 1234.567 the rounded value is 1234.57, so the whole part spoken is 1234 and this
        // takes "57".
        String scents = dwb.substring(dwb.length() - 2);
        Integer sc = new Integer(scents);

        // Zero cents add nothing; "05" parses to 5, so it is spoken as five.
        if (sc.intValue() != 0) {
            sb.append(" ");
            sb.append(langTokens.get("point"));
            sb.append(" ");
            sb.append(rw.getNumberByWord(sc.intValue()).trim());
        }

        return sb.toString();
    }

    @Override
    public String getMoneyAmountByWord(double amount) {
        // Uses NumberByWordru, whose thousand group takes the feminine "1f" and "2f" tokens.
        NumberByWordru rw = new NumberByWordru();
        StringBuffer sb = new StringBuffer();

        rw.setLanguageTokens(langTokens);
        sb.append(rw.getNumberByWord(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).longValue()).trim());
        String[] cinfo = LanguageCurrency.getSupportedBanknoteName("ru", currency);
        sb.append(" ").append(cinfo[0]);

        BigDecimal bd = new BigDecimal(amount);

        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

        String dwb = bd.toString();
        String scents = dwb.substring(dwb.length() - 2);

        // Cents stay as two digits, not words, followed by the second name from the currency
        // lookup.
        sb.append(" ").append(scents).append(" ").append(cinfo[1]);

        return sb.toString();
    }

    @Override
    public void setCurrency(String code) {
        this.currency = code;
    }
}
