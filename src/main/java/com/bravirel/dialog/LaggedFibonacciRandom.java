/*
 * Produces doubles in [0, 1) from a 97-entry lagged subtractive table combined with a decrementing
 * carry; seed fills the table before nextValue is used, which both constructors ensure.
 */
package com.bravirel.dialog;

public class LaggedFibonacciRandom {
    private int index;
    private double[] state;
    private double carry;

    public LaggedFibonacciRandom() {
        this.state = new double[97];
        long now = System.currentTimeMillis();
        long seconds = now / 1000L;
        // Seeds come from the clock, so two instances made in the same millisecond give the same
        // sequence.
        seed((int) (seconds / 17L), (int) (seconds % 1017L), (int) (now / 23L), (int) (now % 2023L));
    }

    public LaggedFibonacciRandom(int seed1, int seed2, int seed3, int seed4) {
        this.state = new double[97];
        seed(seed1, seed2, seed3, seed4);
    }

    public void seed(int seed1, int seed2, int seed3, int seed4) {
        boolean breakOuter = AppState.breakFlag != 0;
        this.index = 96;
        int i = 0;
        while (i < 97) {
            double sum = 0.0D;
            double bit = 0.5D;
            int j = 0;
            // builds each table entry from 24 pseudo-random bits
            while (j < 24) {
                // Each entry takes 24 bits with weights 0.5, 0.25 and so on, so it lies in [0, 1);
                // a bit is set when (seed4*next) % 64 is at least 32.
                int next = (seed1 * seed2 % 179 * seed3) % 179;
                seed1 = seed2;
                seed2 = seed3;
                seed3 = next;
                seed4 = (seed4 * 53 + 1) % 169;
                if ((seed4 * next % 64 >= 32)) {
                    sum += bit;
                }
                bit /= 2.0D;
                j++;
                if (breakOuter)
                    break;
            }
            this.state[i] = sum;
            i++;
            if (breakOuter)
                break;
        }
        this.carry = 362436.0D / 16777216.0D;
    }


    public double nextValue() {
        // Lags 97 and 33: index 96 pairs with (96+33)%97 = 32; a negative difference wraps by
        // adding 1.
        double value = this.state[this.index] - this.state[(this.index + 33) % 97];
        if (value < 0.0D) {
            value += 1.0D;
        }
        this.state[(this.index--)] = value;
        if (this.index < 0) {
            this.index = 96;
        }
        // The carry falls by 7654321/16777216 each call, wrapping modulo 16777213/16777216.
        this.carry -= 7654321.0D / 16777216.0D;
        if (this.carry < 0.0D) {
            this.carry += 16777213.0D / 16777216.0D;
        }
        double result = value - this.carry;
        if (result < 0.0D) {
            result += 1.0D;
        }
        return result;
    }
}
