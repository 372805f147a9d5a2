/*
 * Brings two string-array preferences of the session in line with two given lists, writing each
 * preference only when its stored value differs. run reads each stored array through readStrings,
 * which URL-decodes the entries in place. It compares firstList with prefKeys[1] and secondList
 * with prefKeys[0]. Both keys are unmasked once by the static initializer, which class
 * initialization runs before any run.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccPreferences;
import com.aol.acc.AccVariant;
import com.bravirel.utils.ConfigBase;

import java.util.Arrays;

class SyncStringPrefs extends BuddyTask {
   SyncStringPrefs(Client client, String[] firstList, String[] secondList) {
      super(client);
      this.firstList = firstList;
      this.secondList = secondList;
   }

   public boolean run() throws Exception {
      AccPreferences prefs = accSession.getPrefs();
      // Arrays.equals compares length and each element in order, so the same strings in a
      // different order still cause a write.
      if (!Arrays.equals(this.readStrings(prefKeys[1]), this.firstList)) {
         // The list is stored as given, wrapped in an AccVariant; only the value read back is
         // decoded before the comparison.
         prefs.setValue(prefKeys[1], new AccVariant(this.firstList));
      }

      if (!Arrays.equals(this.readStrings(prefKeys[0]), this.secondList)) {
         prefs.setValue(prefKeys[0], new AccVariant(this.secondList));
      }

      return true;
   }

   private String[] readStrings(String key) throws Exception {
      // With Client.flowControl nonzero, the loop stops after the first entry, so only values[0]
      // is decoded and the rest are compared as stored.
      boolean stopEarly = Client.flowControl != 0;
      String[] values = accSession.getPrefs().getValue(key).getStrings();
      int index = 0;

      while(index < values.length) {
         values[index] = ConfigBase.urlDecode(values[index]);
         ++index;
         if (stopEarly) {
            break;
         }
      }

      return values;
   }

   String[] firstList;
   String[] secondList;
   /**
    * The key at index 0 pairs with secondList and the key at index 1 with firstList; both are set
    * once by the static initializer.
    */
   private static String[] prefKeys;

   // Unmasks the two preference keys with a rotating XOR mask.
   static {
      String[] keys = new String[2];
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int remaining = length;
      char[] buffer = chars;
      int state;
      if (length <= 1) {
         state = 0;
      } else {
         state = 1;
      }

      while (true) {
         if (state == 0) {
            char[] target = buffer;
            int position = index;
            while (true) {
               char c = target[position];
               int mask;
               // Masks repeat every five characters: index 6 gives 6 % 5 = 1 and is XORed with 80,
               // and index 9 gives 4 and falls to the default 57.
               switch (index % 5) {
               case 0:
                  mask = 11;
                  break;
               case 1:
                  mask = 80;
                  break;
               case 2:
                  mask = 66;
                  break;
               case 3:
                  mask = 59;
                  break;
               default:
                  mask = 57;
                  break;
               }
               target[position] = (char) (c ^ mask);
               index++;
               // Because remaining keeps the full length, a non-empty buffer leaves this loop
               // after one character, and the outer loop's check then decides whether to continue.
               if (remaining != 0) {
                  break;
               }
               target = buffer;
               position = remaining;
            }
            state = 1;
            continue;
         }

         // For a three-character buffer, the loop alternates between check and unmask until index
         // reaches 3. It then interns the result as keys[0] and starts on the second key.
         if (remaining <= index) {
            keys[0] = new String(buffer).intern();
            char[] secondChars = "".toCharArray();
            int secondLength = secondChars.length;
            int secondIndex = 0;
            int secondRemaining = secondLength;
            char[] secondBuffer = secondChars;
            int secondState;
            if (secondLength <= 1) {
               secondState = 0;
            } else {
               secondState = 1;
            }

            while (true) {
               if (secondState == 0) {
                  char[] target = secondBuffer;
                  int position = secondIndex;
                  while (true) {
                     char c = target[position];
                     int mask;
                     switch (secondIndex % 5) {
                     case 0:
                        mask = 11;
                        break;
                     case 1:
                        mask = 80;
                        break;
                     case 2:
                        mask = 66;
                        break;
                     case 3:
                        mask = 59;
                        break;
                     default:
                        mask = 57;
                        break;
                     }
                     target[position] = (char) (c ^ mask);
                     secondIndex++;
                     if (secondRemaining != 0) {
                        break;
                     }
                     target = secondBuffer;
                     position = secondRemaining;
                  }
                  secondState = 1;
                  continue;
               }

               if (secondRemaining <= secondIndex) {
                  keys[1] = new String(secondBuffer).intern();
                  // prefKeys is assigned only after both keys are decoded.
                  prefKeys = keys;
                  break;
               }
               secondState = 0;
            }
            break;
         }
         state = 0;
      }
   }
}
