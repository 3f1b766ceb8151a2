package jalvotra;

/**
 * Amount in words in the language set by setLanguage: "ru" is handed to AmountByWordru, any other
 * to AmountByWorden (English). setLanguage must come before the other calls.
 */
public class AmountByWord implements IAmountByWord {
    private IAmountByWord amountByWord;

    public void setLanguage(String language) {
        amountByWord = "ru".equals(language) ? new AmountByWordru() : new AmountByWorden();
    }

    @Override
    public String getAmountByWord(double number) throws Exception {
        return amountByWord.getAmountByWord(number);
    }

    @Override
    public String getMoneyAmountByWord(double number) throws Exception {
        return amountByWord.getMoneyAmountByWord(number);
    }

    @Override
    public void setCurrency(String cur) {
        amountByWord.setCurrency(cur);
    }
}
