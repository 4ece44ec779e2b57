/*
 * Holds one test result of a report: its value, reference range, texts and attached services.
 * getPathologyState classifies the value as INSIDE, OUTSIDE or UNKNOWN by trying, in order, the
 * numeric min/max range, then the normal-value text (exact match or a "<bound" form via
 * getLessThanBound), then the presence of an indicator. isCompleted gates both that classification
 * and getValueAsFloat. getResultDisplayType picks a layout from the same boundary, text and unit
 * fields.
 */
package de.brinotec.labconn2.commons.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Result implements Serializable
{
    private static final long serialVersionUID = -1786079931022980578L;

    private ResultType resultType;
    private String testId;
    private String testName;
    private ResultState testState;
    private String sampleId;
    private String sampleIdx;
    private String sampleName;
    private String sampleSpec;
    private Date sampleDate;
    private String value;
    private String minValue;
    private String maxValue;
    private String unit;
    private String valueText;
    private String normalValueText;
    private BoundaryValueIndicator indicator;
    private String comment;
    private List<Service> services;

    /**
     * Both bounds must be set; a single bound counts as no boundaries.
     */
    public boolean hasBoundaries()
    {
        return getMaxValue()!=null && getMinValue()!=null;
    }
    
    /**
     * A result is completed when value is set. Without a min/max pair, it is also completed when
     * its normal-value text is empty or its value text is filled. A result with both bounds but no
     * value is never completed.
     */
    public boolean isCompleted()
    {
        final boolean withoutBoundariesNorNormalValueText = !hasBoundaries() && (getNormalValueText()==null || getNormalValueText().isEmpty());
        final boolean withoutBoundariesWithValueText = !hasBoundaries() && getValueText()!=null && !getValueText().isEmpty();
        return getValue()!=null || withoutBoundariesNorNormalValueText || withoutBoundariesWithValueText;
    }

    public PathologyState getPathologyState()
    {
        if (!isCompleted())
            return PathologyState.UNKNOWN;

        // Bounds are inclusive: value "7" with min "3" and max "7" is INSIDE. Unparsable numbers
        // are swallowed here, so classification falls through to the text rules.
        if (hasBoundaries())
        {
            try
            {
                if (getValueAsFloat()>=getMinValueAsFloat() && getValueAsFloat()<=getMaxValueAsFloat())
                    return PathologyState.INSIDE;
                else
                    return PathologyState.OUTSIDE;
            } catch (NumberFormatException nfe)
            {
                /* ignore */
            }
        }

        String normalValueText = getNormalValueText();
        if (normalValueText != null && !normalValueText.isEmpty())
        {
            // An exact, case-sensitive match of value text against normal text counts as INSIDE.
            if (normalValueText.equals(getValueText()))
                return PathologyState.INSIDE;

            // NaN marks a normal text without a usable "<number" bound.
            final Float lessThanBound = getLessThanBound();
            if (!lessThanBound.isNaN())
            {
                // Value text wins over value when non-empty. With normal text "<10", value "<5" is
                // stripped to 5, and 5 < 10 gives INSIDE. Value "10" gives OUTSIDE, because the
                // comparison is strict.
                String value = getValueText()!=null && !getValueText().isEmpty() ? getValueText() : getValue();
                if (value != null)
                {
                    if (value.startsWith("<"))
                        value = value.substring(1);
                    try
                    {
                        if (Float.valueOf(value) < lessThanBound)
                            return PathologyState.INSIDE;
                        else
                            return PathologyState.OUTSIDE;
                    } catch (NumberFormatException nfe)
                    {
                        /* ignore */
                    }
                }
            }
        }

        // With no earlier rule deciding, any non-null indicator, whatever its value, marks the
        // result OUTSIDE.
        if (getIndicator()!=null)
            return PathologyState.OUTSIDE;
        return PathologyState.UNKNOWN;
    }

    /**
     * Parses normal text of the form "<number", so "<0.5" gives 0.5. Any other form, or an
     * unparsable number, gives NaN.
     */
    public float getLessThanBound()
    {
        if (getNormalValueText() != null)
        {
            if (getNormalValueText().startsWith("<"))
            {
                try
                {
                    return Float.parseFloat(getNormalValueText().substring(1));
                } catch(NumberFormatException nfe)
                {
                    /* ignore */
                }
            }
        }
        return Float.NaN;
    }

    /**
     * Boundaries take precedence over text. With normal text, a non-empty unit selects
     * VALUE_NORMALTEXT_RESULT and a missing unit selects TEXT_RESULT. With neither boundaries nor
     * normal text, null is returned, so callers must handle null.
     */
    public ResultDisplayType getResultDisplayType()
    {
        if (hasBoundaries())
            return ResultDisplayType.VALUE_RESULT;

        if (getNormalValueText()!=null && !getNormalValueText().isEmpty())
        {
            if (getUnit()!=null && !getUnit().isEmpty())
                return ResultDisplayType.VALUE_NORMALTEXT_RESULT;
            else
                return ResultDisplayType.TEXT_RESULT;
        }
        return null;
    }
    
    public float getValueAsFloat()
    {
        // Gives NaN when not completed. Otherwise it parses value, throwing NumberFormatException
        // on non-numeric text, or NullPointerException when completion came from the text rules
        // and value is null.
        return isCompleted() ? Float.parseFloat(getValue()) : Float.NaN; 
    }

    public float getMinValueAsFloat()
    {
        // A missing bound gives NaN, but a present non-numeric bound throws NumberFormatException.
        return getMinValue()!=null ? Float.parseFloat(getMinValue()) : Float.NaN;
    }

    public float getMaxValueAsFloat()
    {
        return getMaxValue()!=null ? Float.parseFloat(getMaxValue()) : Float.NaN;
    }

    /**
     * Copies field by field without super.clone, so Result needs no Cloneable. sampleDate and the
     * Service objects are shared with the original; only the services list itself is new.
     */
    @Override
    public Result clone()
    {
        final Result result = new Result();
        
        result.setResultType(getResultType());
        result.setTestId(getTestId());
        result.setTestName(getTestName());
        result.setTestState(getTestState());
        result.setSampleId(getSampleId());
        result.setSampleIdx(getSampleIdx());
        result.setSampleName(getSampleName());
        result.setSampleSpec(getSampleSpec());
        result.setSampleDate(getSampleDate());
        result.setValue(getValue());
        result.setMinValue(getMinValue());
        result.setMaxValue(getMaxValue());
        result.setUnit(getUnit());
        result.setValueText(getValueText());
        result.setNormalValueText(getNormalValueText());
        result.setIndicator(getIndicator());
        result.setComment(getComment());
        result.setServices(getServices()!=null ? new ArrayList<Service>(getServices()) : null);
        
        return result;
    }
}
