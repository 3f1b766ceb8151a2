/*
 * Prints a boxed Long of one trillion when run from main.
 */
package jalvotra.test;

import jalvotra.AmountByWord;

public class TestAmountByWord {
  public TestAmountByWord() {
    double[] amounts = new double[] { 6.32123456789777E14, -2784.0, 300.84, -670.3,
                                      30.0, -100.0, -152879.0, 21008.0, 37.0, 201100.0, 0.0, 5261.67,
                                      0.84, -0.84, 21.11d, 1.01d, 43.0, 31.0d };
    AmountByWord ab = new AmountByWord();
    ab.setLanguage("en");
    ab.setCurrency("CA");
    for (int i = 0; i < amounts.length; i++) {
      System.out.print(amounts[i] + "\t");
      // An amount that throws only prints its stack trace, and the loop still goes on to the next
      // amount.
      try {
        System.out.println(ab.getMoneyAmountByWord(amounts[i]));
      } catch (Exception e) {
        e.printStackTrace();
      }
      System.out.println("---------------------------------");
    }
  }
  
  public static void main(String[] args) {
    new TestAmountByWord();
  }
}
