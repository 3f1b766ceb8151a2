/*
 * Checks AmountByWord's spelling of amounts, as plain numbers in English and Russian and as money
 * with currency units. The English cases set both language and currency to en and read
 * getAmountByWord; money cases set a currency code such as CA or RU and read getMoneyAmountByWord,
 * which adds the unit names and writes the cents as two digits.
 */
package jalvotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountByWordTest {
    private String inEnglish(double amount) throws Exception {
        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("en");
        return amountByWord.getAmountByWord(amount);
    }

    @Test
    public void wholeAmountsSkipEmptyBlocks() throws Exception {
        // 201100 splits into blocks 201 and 100, and 21008 into 21 and 008; zero hundreds and tens
        // in a block add no words.
        assertEquals("two hundred one thousand one hundred", inEnglish(201100));
        assertEquals("twenty one thousand eight", inEnglish(21008));
        assertEquals("zero", inEnglish(0));
    }

    @Test
    public void fractionIsSpokenAfterPoint() throws Exception {
        // The cents, 84, are read as a two-digit number after the word point.
        assertEquals("three hundred point eighty four", inEnglish(300.84));
        // The whole part is rounded with the cents, so 99.999 is a hundred, not ninety nine.
        assertEquals("one hundred", inEnglish(99.999));
    }

    @Test
    public void russianSpellsTheTeensAndTheThousandsBlock() throws Exception {
        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("ru");
        amountByWord.setCurrency("RU");
        assertEquals("пятнадцать", amountByWord.getAmountByWord(15));
        assertEquals("три тысячи пятнадцать рублей 00 копеек", amountByWord.getMoneyAmountByWord(3015));
        // 15021.999 rounds up to 15022 with 00 kopecks.
        assertEquals("пятнадцать тысяч двадцать два рублей 00 копеек", amountByWord.getMoneyAmountByWord(15021.999));
    }

    @Test
    public void negativeAmountsStartWithMinus() throws Exception {
        assertEquals("minus two thousand seven hundred eighty four", inEnglish(-2784));
        // The minus is spoken even when the whole part is zero.
        assertEquals("minus zero point eighty four", inEnglish(-0.84));
    }

    @Test
    public void moneyAmountNamesTheCurrencyUnits() throws Exception {
        AmountByWord amountByWord = new AmountByWord();
        amountByWord.setLanguage("en");
        amountByWord.setCurrency("CA");
        // The dollars are in words while the cents stay as the digits 67.
        assertEquals("five thousand two hundred sixty one dollars 67 cents", amountByWord.getMoneyAmountByWord(5261.67));
    }
}
