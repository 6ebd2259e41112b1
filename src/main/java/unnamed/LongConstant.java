/*
 * Holds a fixed long value as a constant expression node and checks whether a given object equals
 * it numerically, returning a MatchResult that carries a formatted mismatch message on failure.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * long常量
 */
public final class LongConstant extends ExpressionNode {
    public final long  value;

    public LongConstant(long value){
        super(null,null );
        this.value = value;
    }

    @Override
    public ExpressionKind getKind(){
        return ExpressionKind.Const;
    }

    @Override
    public MatchResult matches(Object bean) {
        // A null bean counts as a match.
        if(bean == null){
            return SUCCESS;
        }

        if(bean instanceof Byte
                || bean instanceof Short
                || bean instanceof Integer
                || bean instanceof Long
                || bean instanceof BigInteger
                || bean instanceof AtomicInteger
                || bean instanceof AtomicLong){
            // Every integral type, BigInteger included, is compared through longValue().
            long beanValue = ((Number) bean).longValue();
            if(this.value != beanValue){
                return new MatchResult(false,"const not match, expect %s, but %s", this.value,bean);
            }
            return SUCCESS;
        }
        
        if(bean instanceof BigDecimal){
            // compareTo ignores scale, so 5.00 matches a value of 5.
            if(((BigDecimal) bean).compareTo(BigDecimal.valueOf(this.value)) != 0){
                return new MatchResult(false,"const not match, expect %s, but %s", this.value,bean);
            }
            return SUCCESS;
        }

        if(bean instanceof Float){
            float beanValue = (Float) bean;
            // The long is widened to float before the comparison, so a value of 3 matches 3.0f.
            if(value != beanValue){
                return new MatchResult(false,"const not match, expect %s, but %s", this.value,bean);
            }
            return SUCCESS;
        }
        
        if(bean instanceof Double){
            double beanValue = (Double) bean;
            if(value != beanValue){
                return new MatchResult(false,"const not match, expect %s, but %s", this.value,bean);
            }
            return SUCCESS;
        }

        // Any other type, such as a String "3", never matches.
        return new MatchResult(false,"const not match, expect %s, but %s", this.value,bean);
    }
}
