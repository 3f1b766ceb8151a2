package jalvotra;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of a currency's banknote and coin units per language, keyed "<language>_<currency>".
 */
public class LanguageCurrency {
    private static final Map<String, String[]> banknoteNames = new HashMap<String, String[]>();

    static {
        banknoteNames.put("en_CA", new String[] {"dollars", "cents"});
        banknoteNames.put("en_IN", new String[] {"rupees", "paise"});
        banknoteNames.put("ru_RU", new String[] {"рублей", "копеек"});
    }

    /**
     * @return {banknote name, coin name}
     * @throws IllegalArgumentException for a pair not listed above
     */
    public static String[] getSupportedBanknoteName(String lang, String currency) {
        String[] names = banknoteNames.get(lang + "_" + currency);
        if (names == null) {
            throw new IllegalArgumentException("Unsupported currency " + currency + " for language " + lang);
        }
        return names;
    }
}
