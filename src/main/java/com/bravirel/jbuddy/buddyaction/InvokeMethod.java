/*
 * Invokes one public session method, named by a string unmasked at class load, with the task's
 * string argument as its single parameter. The parameter class is named by the second unmasked
 * string. It is resolved on the first run and then cached in the static parameterType, which every
 * instance shares. Exceptions from the invoked method reach the caller unwrapped.
 */
package com.bravirel.jbuddy.buddyaction;

import java.lang.reflect.InvocationTargetException;

class InvokeMethod extends BuddyTask {
   InvokeMethod(Client client, String argument) {
      super(client);
      this.argument = argument;
   }

   // Calls the named method on the session reflectively; a session without it is skipped.
   public boolean run() throws Exception {
      try {
         // getMethod matches public methods, including inherited ones, by name and exact parameter
         // type. The assignment inside the conditional loads the class only while parameterType is
         // still null.
         accSession.getClass().getMethod(methodNames[0], parameterType == null ? (parameterType = loadClass(methodNames[1])) : parameterType).invoke(accSession, this.argument);
      } catch (InvocationTargetException e) {
         // Rethrowing the cause drops the reflection wrapper, so callers see the session's own
         // exception type rather than InvocationTargetException.
         throw (Exception)e.getCause();
      } catch (NoSuchMethodException e) {
      }

      return true;
   }

   /**
    * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
    * the original as its cause, which lets the lookup sit inline in an expression.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   String argument;
   /**
    * Holds the method name at index 0 and the parameter class name at index 1, both set once by
    * the static initializer.
    */
   private static String[] methodNames;
   static Class parameterType;

   // Unmasks the method name and parameter class name with a rotating XOR mask.
   static {
      String[] names = new String[2];
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int remaining = length;
      char[] buffer = chars;
      int state;
      // A buffer of length 0 or 1 starts directly in the unmask state. A longer one starts at the
      // completion check, which finds index 0 below the length and switches to unmasking at once.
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
               // The mask cycles through five values by index: index 7 gives 7 % 5 = 2 and is
               // XORed with 81, and index 5 restarts the cycle at 101.
               switch (index % 5) {
               case 0:
                  mask = 101;
                  break;
               case 1:
                  mask = 92;
                  break;
               case 2:
                  mask = 81;
                  break;
               case 3:
                  mask = 98;
                  break;
               default:
                  mask = 90;
                  break;
               }
               target[position] = (char) (c ^ mask);
               index++;
               if (remaining != 0) {
                  break;
               }
               target = buffer;
               position = remaining;
            }
            state = 1;
            continue;
         }

         if (remaining <= index) {
            names[0] = new String(buffer).intern();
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
                        mask = 101;
                        break;
                     case 1:
                        mask = 92;
                        break;
                     case 2:
                        mask = 81;
                        break;
                     case 3:
                        mask = 98;
                        break;
                     default:
                        mask = 90;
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
                  names[1] = new String(secondBuffer).intern();
                  methodNames = names;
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
