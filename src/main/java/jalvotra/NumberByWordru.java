package jalvotra;

import java.util.Map;
import java.util.TreeMap;

/**
 * Russian number speller. It uses the feminine unit form before thousands and picks each scale
 * word's form by the group of its three-digit block.
 */
public class NumberByWordru {
    private TreeMap langTokens = new TreeMap();

/**
 *  Returns a group number (1, 2 or 5) from a number between 0 and 999
 *  to handle russian numeric rules:
 *  групп чисел от 0 до 999 обозначается:
 *    - Единица (1, 21, 31, ... 101, 121, ...) ;
 *    - Двойка (2, 3, 4, 22, 23, 24, 32, 33, 34, ...);
 *    - Пятерка (0, 5, 6, ..., 20, 25, 26, ...).
 **/

      private int getGroup(int n) {

        int h, d, u, group;

        // Splits n into hundreds h, tens digit d and units digit u; 521 gives 5, 2, 1.
        h = n / 100;
        d = n - h * 100;
        d = d / 10;
        u = d * 10;
        u = n - h * 100 - u;
        group = 5;

        // Only the last two digits decide the group. The teens 11 to 19 fall through to 5, as do
        // blocks ending in 00.
        if ( (d + u) == 0)
        {
            group = 5;
        }
        else
        if ( (u == 1) && (d == 0 || d >= 2 && d <= 9) ) //одна, двадцать одна; одна сотня, одна тысяча и тд...
        {
            group = 1;
        }
        else
        if ( (u >= 2 && u <= 4) && (d == 0 || d >= 2 && d <= 9) ) //две, три, четыре, двадцать две, двадцать три, двадцать четыре; - две сотни, две тысячи; двадцать три  тысячи...(!)
        {
            group = 2;
        }

        return group;


      }


/**
 *  Converts a number to text
 *  @param x a number from Long range
 *  @return <x> in words
 **/

    public String getNumberByWord(long x) {

            StringBuffer sb = new StringBuffer("");
            Map groups = new TreeMap();

            int group;

            // Digits of the absolute value; the sign is restored at the end.
            String str = new Long(Math.abs(x)).toString();

            int len = str.length();

            long denom = 1;

            while (len > 0) {
                      // Walks three-digit blocks from the right with denom 1, 1000, 1000000 and so
                      // on. Each block is prepended, so the highest block reads first.
                      groups.put(new Long(denom), new Integer(str.substring(Math.max(0, len-3), len)));
                      group = getGroup((Integer)groups.get(new Long(denom)) );
                      // The key is group times denom, e.g. block 2 at denom 1000 looks up "2000"
                      // ("тысячи"). Thousands also use the "f" variants, so 2021 gives "две тысячи
                      // двадцать один".
                      String name = (String)langTokens.get(new Long(group*denom).toString());

                      // an empty group of three digits gets no thousand/million/... word
                      sb.insert(0, ((denom != 1000) ? getSmallest(((Integer)groups.get(new Long(denom)))) : getSmallest(((Integer)groups.get(new Long(denom))), "f") )
                                         +
                                   ( (denom == 1 || ((Integer)groups.get(new Long(denom))).intValue() == 0) ? "" : " "+name) );

                      len -= 3;
                      denom *= 1000;
              }

              // Zero leaves every block empty, so the zero word is appended. The minus word needs
              // no space because each non-empty block starts with one.
              if (x == 0) sb.append(langTokens.get("0"));
              else if (x < 0) sb.insert(0, (String)langTokens.get("minus"));

              return sb.toString().trim();
      }

/**
 *  Converts a number < 1000 to words
 **/

      public StringBuffer getSmallest(Integer number)
      {
            StringBuffer sb = new StringBuffer("");

            // Same digit split as getGroup.
            int h = number.intValue() / 100;
            int d = number.intValue() - h * 100;
            d = d / 10;
            int u = d * 10;
            u = number.intValue() - h * 100 - u;

        	if (h > 0)
        	{ // looking for a word for the hundreds, like "200"
        	  // Every hundred from 100 to 900 has a Russian token. The else branch composes
        	  // "<digit> <hundred>" for token sets lacking one.
        	  Object curunit = langTokens.get(new Long((long) h * 100L).toString());
        	  if (curunit != null) { // found something like "100", "200", "300", ...
        	  	sb.append(" ");
        		sb.append(curunit.toString());
        	  }
        	  else
        	  {
        	       sb.append(" ");
        		   sb.append((String)langTokens.get(new Long((long)h).toString()));	// word for 2 or 3
                   sb.append(" ");
        		   sb.append((String)langTokens.get(new Long((long) 100).toString()));	// word for one hundred "сто"
        	  }
        	}

        	// Values 0-19 and round tens have direct tokens; others like 47 become tens plus unit,
        	// "сорок семь". Each piece starts with a space and callers trim.
        	Object curunit = langTokens.get(new Long((long)(d*10) + (long) u).toString());
        	if ((d*10 + u) != 0)
        	{
        	  if (curunit != null)
        	  {
        		return(sb.append(" ").append(curunit));
        	  }
              else
              {

                  sb.append(" ");
                  sb.append((String)langTokens.get(new Long((long)d*10).toString()));		// word for twenty, thirty,...
                  sb.append(" ");
                  sb.append((String)langTokens.get(new Long((long)u).toString()));		// word for two or few...
              }

        	}

        return(sb);

      }


/**
 *  Converts a number < 1000 to words, using the token variant with the given suffix where one exists
 **/

      public StringBuffer getSmallest(Integer number, String suffix)
      {
            StringBuffer sb = new StringBuffer("");

            int h = number.intValue() / 100;
            int d = number.intValue() - h * 100;
            d = d / 10;
            int u = d * 10;
            u = number.intValue() - h * 100 - u;

        	if (h > 0)
        	{ // looking for a word for the hundreds, like "200"
        	  Object curunit = langTokens.get(new Long((long) h * 100L).toString());
        	  if (curunit != null) { // found something like "100", "200", "300", ...
        	  	sb.append(" ");
        		sb.append(curunit.toString());
        	  }
        	  else
        	  {
        	       sb.append(" ");
        		   sb.append((String)langTokens.get(new Long((long)h).toString()));	// word for 2 or 3
                   sb.append(" ");
        		   sb.append((String)langTokens.get(new Long((long) 100).toString()));	// word for one hundred
        	  }
        	}

        	long lastTwoDigits = (long)(d*10) + (long) u;
        	// The suffixed key is tried first, so 1 and 2 become "1f" and "2f". The split fallback
        	// also tries the suffixed unit word before the plain one.
        	Object curunit = langTokens.get(new StringBuffer(new Long(lastTwoDigits).toString()).append(suffix).toString());
        	if ((lastTwoDigits) != 0)
        	{
        	  if (curunit != null)
        	  {
        		return(sb.append(" ").append(curunit));
        	  }
              else
              {
        		   curunit = langTokens.get(new Long(lastTwoDigits).toString());
        		   if (curunit != null)
        		   {
        			   return(sb.append(" ").append(curunit));
        		   }

                   Object unitword = langTokens.get(new Long((long)u).toString() + suffix);
                   if (unitword == null) unitword = langTokens.get(new Long((long)u).toString());

                   sb.append(" ");
                   sb.append((String)langTokens.get(new Long((long)d*10).toString()));		// word for twenty, thirty,...
                   sb.append(" ");
                   sb.append((String)unitword);		// word for two or few...
              }
        	}

        return(sb);

      }

/**
 * Sets number tokens
 * @param tokens TreeMap to replace the token list
**/

    public void setLanguageTokens(TreeMap tokens)
    {
        // The map is held by reference. Later edits to the passed map change this converter's
        // output.
        langTokens = tokens;
    }

}
