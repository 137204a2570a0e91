/*
 * One row of a linear system, read as key = constant + the sum of each coefficient times its
 * variable. The coefficients live in an ArrayLinkedVariables list that the row owns. The create
 * methods add signed coefficient patterns for common relations, and a negative margin flips every
 * sign so that the stored constant stays non-negative. setKeyVariable and updateRow move a chosen
 * variable into the key and rescale the rest, while the pivot methods leave candidate choice to
 * the variable list. clear and reset empty a row for reuse.
 */
package unnamed;

public class LinearRow implements LinearSystem.Row {

    boolean inUse;
    /**
     * The left-hand subject; null while the row has none, which toReadableString prints as 0.
     */
    SolverVariable key = null;
    float constant = 0;
    // <key, value>
    public final ArrayLinkedVariables variables;
    /**
     * Set by setKeyAndConstant, or by updateRow when no variables remain; only reset clears it,
     * clear does not.
     */
    boolean isSimple = false;

    public LinearRow(Cache cache) {
        variables = new ArrayLinkedVariables(this, cache);
    }
    public LinearRow createRowEquals(SolverVariable variableA, SolverVariable variableB, int margin) {
        boolean inverse = false;

        // A zero margin leaves the constant untouched. Example: margin -5 gives constant 5 with A
        // at +1 and B at -1, while margin 5 gives constant 5 with A at -1 and B at +1.
        if (margin != 0) {
            if (margin < 0) {
                margin = margin * -1;
                inverse = true;
            }
            constant = margin;
        }

        if (!inverse) {
            variables.put(variableA, -1);
            variables.put(variableB, 1);
        } else {
            variables.put(variableA, 1);
            variables.put(variableB, -1);
        }
        return this;
    }
    boolean canPivot() {
        if (key == null) {
            return false;
        }
        if (key.type == SolverVariable.Type.UNRESTRICTED) {
            return true;
        }
        //noinspection RedundantIfStatement
        if (!(constant < 0)) { // non-negative constant
            return true;
        }

        return false;
    }

    public LinearRow chooseEntering(SolverVariable variable, int margin) {
        // Stores |margin| and gives variable the opposite sign to the margin; margin -3 gives
        // constant 3 and coefficient +1. Unlike the other builders, a zero margin does set the
        // constant to 0.
        if (margin < 0) {
            constant = margin * -1;
            variables.put(variable, 1);
        } else {
            constant = margin;
            variables.put(variable, -1);
        }
        return this;
    }
    @Override
    public void clear() {
        variables.clear();
        key = null;
        constant = 0;
    }
    public void reset() {
        key = null;
        variables.clear();
        constant = 0;
        isSimple = false;
    }
    String toReadableString() {
        String s = "";
        if (key == null) {
            s += "" + "0";
        } else {
            s += "" + key;
        }
        s += " = ";

        boolean addedVar = false;
        if (constant != 0) {
            s += constant;
            addedVar = true;
        }

        // Example: key x, constant 5, a at -1 and b at 2 prints "x = 5.0 - a + 2.0 b". Without a
        // printed constant, a negative first term gets "- " with no leading space, and a
        // coefficient of exactly 1 omits the number.
        for (int i = 0, e = variables.size; i < e; i++) {
            SolverVariable variable = variables.getVariable(i);
            if (variable == null) {
                continue;
            }

            float amount = variables.getVariableValue(i);
            if (amount == 0) { // skip if not related
                continue;
            }

            String name = variable.toString();
            if (!addedVar) {
                if (amount < 0) {
                    s += "- ";
                    amount *= -1;

                }
            } else {
                if (amount > 0) {
                    s += " + ";
                } else {
                    s += " - ";
                    amount *= -1;
                }
            }

            if (amount == 1) {
                s += name;
            } else {
                s += "" + amount + " " + name;
            }

            addedVar = true;
        }

        if (!addedVar) {
            s += "0.0";
        }
        return s;
    }
    @Override
    public SolverVariable getKey() {
        return key;
    }
    @Override
    public String toString() {
        return toReadableString();
    }
    boolean containsVariable(SolverVariable variable) {
        return variables.containsKey(variable);
    }

    LinearRow setKeyAndConstant(SolverVariable key, int constant) {
        this.key = key;
        // Also records the constant on the variable itself as its computed value.
        key.computedValue = constant;
        this.constant = constant;
        this.isSimple = true;
        return this;
    }
    SolverVariable chooseEntering2(SolverVariable exclude) {
        return variables.pickPivotCandidate(null, exclude);
    }

    void setKeyVariable(SolverVariable variable) {
        // The old key goes back into the list with coefficient -1 before the new subject is taken
        // out.
        if (key != null) {
            variables.put(key, -1f);
            key = null;
        }
        // amount is the negated coefficient that was removed. A coefficient of -2 gives amount 2,
        // so a constant of 6 becomes 3 and divideByAmount receives 2; a coefficient of -1 skips
        // the rescaling.
        float amount = variables.remove(variable, true) * -1;
        key = variable;
        if (amount == 1) {
            return;
        }
        this.constant = constant / amount;
        this.variables.divideByAmount(amount);
    }
    LinearRow addVariable(SolverVariable variable, int amount) {
        this.variables.put(variable, amount);
        return this;
    }

    public boolean isEmpty() {
        // True for a fully emptied row: no key, a zero constant and no entries.
        return key == null && constant == 0 && variables.size == 0;
    }
    public LinearRow createRowSum(SolverVariable a, SolverVariable b, SolverVariable c, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverse = true;
            }
            constant = margin;
        }

        // Same sign rule as createRowEquals: a positive margin stores a at -1 and b and c at +1,
        // and a negative margin flips all three.
        if (!inverse) {
            variables.put(a, -1);
            variables.put(b, 1);
            variables.put(c, 1);
        } else {
            variables.put(a, 1);
            variables.put(b, -1);
            variables.put(c, -1);
        }

        return this;
    }

    public LinearRow createRowDifference(SolverVariable a, SolverVariable b, SolverVariable c, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverse = true;
            }
            constant = margin;
        }

        // Here c carries the opposite sign to b; margin 4 stores constant 4 with a at -1, b at +1
        // and c at -1.
        if (!inverse) {
            variables.put(a, -1);
            variables.put(b, 1);
            variables.put(c, -1);
        } else {
            variables.put(a, 1);
            variables.put(b, -1);
            variables.put(c, 1);
        }

        return this;
    }
    public LinearRow createRowWithRatio(float bias, float w1, float w2, SolverVariable a, SolverVariable b, SolverVariable c, SolverVariable d) {
        // Reset first because none of the branches below set the constant.
        constant = 0;

        // When w1 is zero or bias equals w2, all four variables get unit weights; a zero bias
        // keeps only a and b, and a zero w2 keeps only c and d.
        if (w1 == 0 || bias == w2) {
            variables.put(a, 1);
            variables.put(b, -1);
            variables.put(d, 1);
            variables.put(c, -1);
        } else if (bias == 0) {
            variables.put(a, 1);
            variables.put(b, -1);
        } else if (w2 == 0) {
            variables.put(c, 1);
            variables.put(d, -1);
        } else {
            // Algebraically this is bias / w2; bias 2, w1 4 and w2 8 give 0.5 / 2 = 0.25, so d
            // gets 0.25 and c gets -0.25.
            float ratio = (bias / w1) / (w2 / w1);

            variables.put(a, 1);
            variables.put(b, -1);
            variables.put(d, ratio);
            variables.put(c, -ratio);
        }
        return this;
    }
    public LinearRow createRowCenteringDelta(SolverVariable variable, SolverVariable variableToCenterOn, SolverVariable variableLeft, SolverVariable variableRight, float percent) {
        variables.put(variableLeft, 0.5f);
        variables.put(variableRight, 0.5f);
        variables.put(variable, -0.5f);
        variables.put(variableToCenterOn, -0.5f);

        // Both side variables get +0.5 and both centre variables get -0.5, with the negated
        // percent as the constant.
        constant = -percent;
        return this;
    }

    LinearRow createRowWithWeight(SolverVariable target, SolverVariable a, int a_size, float bias, SolverVariable b, SolverVariable c, int b_size) {
        if (a == b) {
            // case 1
            variables.put(target, 1);
            // When a and b are the same variable, bias and sizes are ignored and the row holds
            // target + c - 2a.
            variables.put(c, 1);
            variables.put(a, -2);
            return this;
        }

        if (bias == 0.5F) {
            // case 2 -> bias = 0.5
            variables.put(target, 1);
            variables.put(a, -1);
            variables.put(b, -1);
            variables.put(c, 1);
            // The constant -a_size + b_size is written only when a size is positive; sizes 10 and
            // 20 give 10.
            if (a_size > 0 || b_size > 0) {
                constant = -a_size + b_size;
            }
        } else if (bias <= 0) {
            // case 3 -> bias = 0
            variables.put(target, -1);
            // A bias at or below zero ties target to a, offset by a_size; a bias at or above one
            // uses only b and c with b_size, and leaves target out.
            variables.put(a, 1);
            constant = a_size;
        } else if (bias >= 1) {
            // case 4 -> bias = 1
            variables.put(b, -1);
            variables.put(c, 1);
            constant = b_size;
        } else {
            // case 5 -> bias > 0 && bias < 1
            variables.put(target, (1 - bias) * 1);
            variables.put(a, (1 - bias) * -1);
            variables.put(b, -1 * bias);
            variables.put(c, 1 * bias);
            if (a_size > 0 || b_size > 0) {
                // Example: bias 0.25 with a_size 10 and b_size 20 gives target 0.75, a -0.75, b
                // -0.25, c 0.25 and a constant of -7.5 + 5 = -2.5.
                float a_value = -a_size * (1 - bias) + b_size * bias;
                constant = a_value;
            }
        }

        return this;
    }

    public LinearRow createRowError(LinearSystem system, int i) {
        // Both error variables come from the system for the same index i, with opposite unit
        // signs.
        variables.put(system.createErrorVariable(i, "ep"), 1);
        variables.put(system.createErrorVariable(i, "em"), -1);
        return this;
    }

    LinearRow createRowWeighted(SolverVariable z, SolverVariable slack, SolverVariable y, float beta) {
        variables.put(z, -1);
        // Example: beta 0.25 gives z -1, slack 0.75 and y 0.25.
        variables.put(slack, 1 - beta);
        variables.put(y, beta);
        return this;
    }

    public LinearRow createRowWithFraction(SolverVariable variableTarget, SolverVariable variableLeft, SolverVariable variableRight, SolverVariable variableRightBase, float m) {
        variables.put(variableTarget, -1);
        variables.put(variableLeft, 1);
        variables.put(variableRight, m);
        variables.put(variableRightBase, -m);
        return this;
    }
    void makeConstantPositive() {
        // Negates the constant and calls invert on the coefficients, so -3 becomes 3; a zero or
        // positive constant is left alone.
        if (constant < 0) {
            constant = constant * -1;
            variables.invert();
        }
    }

    boolean updateRow(LinearSystem system) {
        boolean hasKeyCandidate = false;
        // Returns true only when chooseSubject finds no variable; otherwise the chosen variable
        // becomes the key through setKeyVariable.
        SolverVariable variable = variables.chooseSubject(system);
        if (variable == null) {
            hasKeyCandidate = true;
        } else {
            setKeyVariable(variable);
        }
        if (variables.size == 0) {
            isSimple = true;
        }
        return hasKeyCandidate;
    }
    @Override
    public SolverVariable pickPivot(LinearSystem system, boolean[] excluded) {
        SolverVariable pivotCandidate = variables.pickPivotCandidate(excluded, null);
        return pivotCandidate;
    }
    @Override
    public void copyFrom(LinearSystem.Row originalRow) {
        // Any other Row implementation is ignored. The key is cleared, and each entry is re-added
        // in index order through add with true.
        if (originalRow instanceof LinearRow) {
            LinearRow row = (LinearRow) originalRow;
            this.key = null;
            this.variables.clear();
            for (int i = 0; i < row.variables.size; i++) {
                this.variables.add(row.variables.getVariable(i), row.variables.getVariableValue(i), true);
            }
        }
    }

    @Override
    public void addError(SolverVariable errorVariable) {
        // Strengths 1 to 5 map to weights that rise by a factor of 1000 each step, so strength 3
        // gives 1000000; any other strength keeps weight 1.
        float weight = 1;
        if (errorVariable.strength == 1) {
            weight = 1;
        } else if (errorVariable.strength == 2) {
            weight = 1000;
        } else if (errorVariable.strength == 3) {
            weight = 1000000;
        } else if (errorVariable.strength == 4) {
            weight = 1000000000;
        } else if (errorVariable.strength == 5) {
            weight = 1000000000000f;
        }
        variables.put(errorVariable, weight);
    }

}
