package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.BoundaryValueIndicator;
import de.brinotec.labconn2.commons.model.LabTest;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.ResultDisplayType;
import de.brinotec.labconn2.commons.model.ResultType;
import de.brinotec.labconn2.commons.model.Service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static factory for random lab results. The completing methods fill in a value that falls inside
 * or outside the result's normal range.
 */
public abstract class RandomResultFactory
{
  /**
   * createCompleteResult compares normal value texts against these exact strings. Any other
   * spelling is rejected.
   */
  public static final String POSITIVE = "positiv";
  public static final String NEGATIVE = "negativ";
  
  /**
   * Contains a selection of random unit representers.
   */
  public final static String[] units = new String[15];
  /**
   * The array length must equal the number of slots filled here. An unfilled slot stays null and
   * can be picked as a unit.
   */
  static
  {
    units[0] = "mg";
    units[1] = "kt";
    units[2] = "mmol/l";
    units[3] = "kB";
    units[4] = "Hy";
    units[5] = "T";
    units[6] = "Nm";
    units[7] = "mph";
    units[8] = "m/s";
    units[9] = "%";
    units[10] = "kcal";
    units[11] = "cm/kg";
    units[12] = "nm";
    units[13] = "X";
    units[14] = "€/h";
  }
  
  /**
   * Contains a selection of sample types.
   */
  public final static String[] sampleTypes = new String[7];
  static
  {
    sampleTypes[0] = "blood";
    sampleTypes[1] = "stool";
    sampleTypes[2] = "urin";
    sampleTypes[3] = "skin";
    sampleTypes[4] = "brain";
    sampleTypes[5] = "liver";
    sampleTypes[6] = "toe nail";
  }
  
  /**
   * Contains a selection of detailed sample results.
   */
  public final static Result[] detailedResults = new Result[]{
      new Result(ResultType.TEST_RESULT,
                 "TSH",
                 "TSH basal <CLA>",
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 "<0.01",
                 "Erw.: 0.35-4.50\nCave! Ab >2.5 latente\nHypothyreose möglich.",
                 BoundaryValueIndicator.CONSPICUOUS,
                 "Die peripheren Schilddrüsenhormone sind im Normbereich bei\nerniedrigtem TSH-Spiegel. Die in vitro-Werte sprechen für\neine latent hyperthyreote Stoffwechsellage.",
                 new ArrayList<Service>()),
      new Result(ResultType.TEST_RESULT,
                 "HBSAKT",
                 "Anti-HBs (Titer) <CMIA>",
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 null,
                 "folgt",
                 null,
                 BoundaryValueIndicator.CONSPICUOUS,
                 "Bei Anti-HBs-Werten <100 mlE/ml sofort Wiederimpfung mit\nerneuter Kontrolle; bei erneutem Nichtansprechen\nWiederimpfungen mit in der Regel max. 3 Dosen wiederholen.\nBei erfolgreicher Impfung (anti HBs z100 mlE/ml)\nAuffrischimpfung nach 10 Jahren (1 Dosis).\n(Impfempfehlungen der Ständigen Impfkommission STIKO 2009)",
                 new ArrayList<Service>()),
      new Result(ResultType.TEST_RESULT,
                 "CRPHS",
                 "CRP (hochsensitiv) <turbid.>",
                 null,
                 "S",
                 null,
                 null,
                 null,
                 Tools.date(2011, Calendar.AUGUST, 26).getTime(),
                 "1.05",
                 null,
                 null,
                 "mg/l",
                 null,
                 "Risikoabschätzung:\n<1.0 niedrig\n 1.0-3.0 durchschnittlich\n>3.0 hoch\nZweimalige Bestimmung im Abstand von zwei Wochen empfohlen.",
                 null,
                 null,
                 new ArrayList<Service>()),
                           };
  
  /**
   * Returns a random result, which is either incomplete or completed.
   * 
   * @see RandomResultFactory#createIncompleteResult()
   */
  public static Result createResult()
  {
    // Four in ten results stay incomplete. The rest go through createCompleteResult().
    if (Math.random() < 0.4)
    {
      return createIncompleteResult();
    }
    return createCompleteResult();
  }
  
  /**
   * Returns a completed result.
   * 
   * @see {@link RandomResultFactory#createIncompleteResult()}, {@link RandomResultFactory#createCompleteResult(Result)}.
   */
  public static Result createCompleteResult()
  {
    // Completion can fail, and then the incomplete result is returned. So "complete" is not
    // guaranteed.
    Result result = createIncompleteResult();
    try
    {
      result = createCompleteResult(result);
    }
    catch (IllegalArgumentException e)
    { // we stick with the uncompleted result
    }
    return result;
  }
  
  /**
   * Generates a random 'real' result for a given (synthetic) test
   * 
   * @param test a test that identifies the result
   * @return a valid result for the given test
   */
  public static Result createResult(LabTest test)
  {
    // The random result gets the given test's id and name. All other fields stay random.
    Result result = createResult();
    result.setTestId(test.getIdentifier());
    result.setTestName(test.getName());
    return result;
  }
  
  /**
   * Generates a list of 'real' results for the given (synthetic) tests, all tests are represented
   * in the result list in the order of the given tests.
   * 
   * @param tests a list of tests to create results for
   * @return a list of results with exactly those tests that have been given to the factory.
   */
  public static List<Result> createResultList(List<LabTest> tests)
  {
    List<Result> result = new ArrayList<Result>(tests.size());
    for (LabTest test : tests)
    {
      result.add(createResult(test));
    }
    return result;
  }
  
  /**
   * Generates a random un-completed result.
   * 
   * @see {@link ResultDisplayType}
   */
  public static Result createIncompleteResult()
  {
    // Only numbers 0 to 3 pick a special shape. Every larger number gives a value result, so value
    // results make up most of the output.
    switch (RandomStuff.getRandomNumber(0, 10))
    {
      case 0:
        return createTextResult();
      case 1:
        return createNormalTextResult();
      case 2:
        return createFurtherResult();
      case 3:
        return createDetailedTextResult();
      default:
        return createValueResult();
    }
  }
  
  /**
   * Creates a value result without any normal text.
   * 
   * @return a result with (more or less) random values.
   */
  public static Result createValueResult()
  {
    // lbound is drawn with ubound as its upper limit, so min never exceeds max. Dividing by 100
    // gives two decimals, e.g. 4567 becomes "45.67".
    int ubound = RandomStuff.getRandomNumber(3333, 8888);
    int lbound = RandomStuff.getRandomNumber(1111, ubound);
    return createValueResult(null,
                             Float.toString(lbound / 100f),
                             Float.toString(ubound / 100f),
                             null);
  }
  
  /**
   * Adds a result value to an incomplete (in ResultDisplayType) result. The return type depends on
   * the 'type' of result:
   * <ul>
   * <li>for value/normal text result, the 'valueText' or the 'value' will be set within the
   * given normal range or outside, chosen at random</li>
   * <li>for value result, the 'value' field will be set to fit within or outside of the min and max
   * values</li>
   * <li>for text result, one of the strings <q>positiv</q> or <q>negativ</q> are put in the field
   * 'valueText'</li>
   * </ul>
   * If there is already a result value other than <code>null</code>, no change is performed.
   * 
   * @param original a result that has no result value set
   * @return a copy of the original result with updated and suitable random result value.
   * @throws IllegalArgumentException if the instance of Result though not complete shows contra
   *           strict definition.
   * @see {@link Result#getResultDisplayType()} for definitions of an incomplete result.
   */
  public static Result createCompleteResult(Result original) throws IllegalArgumentException
  {
    return createCompleteResult(original, Math.random() < 0.8);
  }
  
  /**
   * Adds a result value to an incomplete result.
   * <strong>Note:</strong>This may be faked for text results
   * 
   * @param good <code>true</code> iff the result value is within the normal range.
   * 
   * @see {@link #createCompleteResult(Result)}
   */
  public static Result createCompleteResult(Result original, boolean good)
      throws IllegalArgumentException
  {
    // The setters below act on the object returned by clone(), not on the argument.
    original = original.clone();
    ResultDisplayType resultDisplayType = original.getResultDisplayType();
    // A result without a display type cannot be completed and is handed back as is.
    if (resultDisplayType == null)
    {
      return original;
    }
    // don't meddle with something that is already completed!
    if (original.getValue() != null && !original.getValue().isEmpty())
    {
      return original;
    }
    if (original.getValueText() != null && !original.getValueText().isEmpty())
    {
      return original;
    }
    
    switch (resultDisplayType)
    {
      case TEXT_RESULT:
      {
        // A normal text of "positiv" makes a good result "positiv". A normal text of "negativ"
        // inverts the flag, so a good result is "negativ" there.
        if (original.getNormalValueText().equals(POSITIVE))
        {
          original.setValueText(toPositiveNegative(good));
        }
        else if (original.getNormalValueText().equals(NEGATIVE))
        {
          original.setValueText(toPositiveNegative(!good));
        }
        else
        {
          throw new IllegalArgumentException("Cannot generate result value for normal text "
              + original.getNormalValueText());
        }
        break;
      }
      case VALUE_NORMALTEXT_RESULT:
      {
        // extract boundaries from valueText
        Float lessThanBound = original.getLessThanBound();
        if (lessThanBound.floatValue() == Float.NaN)
        {
          throw new IllegalArgumentException("Cannot generate result value for normal value text "
              + original.getNormalValueText());
        }
        
        // Values are handled in hundredths. A bound of 12.5 gives 1250. Good draws come from 0 to
        // 1150 (at least 1.00 below the bound), bad ones from 1350 upward.
        int bound = (int) (lessThanBound * 100f);
        
        // between 0 and bound - 1.00
        int lessThanValue = good ? RandomStuff.getRandomNumber(0, bound - 100) :
        // between bound + 1.0 and weird high bound
            RandomStuff.getRandomNumber(bound + 100, 99999);
        
        // the value can be either in the valueText or in the value itself.
        if (Math.random() < 0.5)
        {
          original.setValueText("<" + Float.toString(lessThanValue / 100f));
        }
        else
        {
          original.setValue(Float.toString(lessThanValue / 100f));
        }
        break;
      }
      case VALUE_RESULT:
      {
        float minValue = original.getMinValueAsFloat();
        float maxValue = original.getMaxValueAsFloat();
        
        if (minValue == Float.NaN || maxValue == Float.NaN)
        {
          throw new IllegalArgumentException("Cannot generate result value for boundaries "
              + original.getMinValue() + ", " + original.getMaxValue());
        }
        
        // In hundredths, a range of 3.5 to 7.25 gives 350 to 725. Bad values keep at least 1.00
        // away from either boundary.
        int lbound = (int) (minValue * 100f);
        int ubound = (int) (maxValue * 100f);
        
        int value;
        if (good)
        {
          value = RandomStuff.getRandomNumber(lbound, ubound);
        }
        else
        {
          // 50% below interval
          if (Math.random() < 0.5)
          {
            // between zero and lower boundary
            value = RandomStuff.getRandomNumber(0, lbound - 100);
          }
          else
          {
            // between upper boundary and some weird high boundary
            value = RandomStuff.getRandomNumber(ubound + 100, 99999);
          }
        }
        
        original.setValue(Float.toString(value / 100f));
        break;
      }
      default:
        throw new IllegalArgumentException("Cannot generate result value for unknown result type: "
            + resultDisplayType);
    }
    
    // Only out-of-range results get an indicator, picked at random from all values. Good results
    // have it cleared.
    original.setIndicator(good ? null : RandomStuff.getRandomArrayEntry(BoundaryValueIndicator.values()));
    
    return original;
  }
  
  /**
   * Creates a value result with the given values and a random unit.
   */
  public static Result createValueResult(String value,
                                         String minValue,
                                         String maxValue,
                                         BoundaryValueIndicator indicator)
  {
    return createResult(value,
                        minValue,
                        maxValue,
                        RandomStuff.getRandomArrayEntry(units),
                        null,
                        null,
                        indicator);
  }
  
  /**
   * Creates a random result containing only a normal value text.
   */
  public static Result createNormalTextResult()
  {
    // Produces a normal text such as "<45.67" from a bound between 3.00 and 99.99, with no value.
    int bound = RandomStuff.getRandomNumber(300, 9999);
    return createNormalTextResult(null, "<" + Float.toString(bound / 100f), null);
  }
  
  /**
   * Creates a result containing a value and some normal value text
   * 
   * @param value the field 'value' or a value in the field 'valueText'
   * @param normalText the normal value text
   * @param boundaryValueIndicator the result value's relation to the normal value range.
   */
  public static Result createNormalTextResult(String value,
                                              String normalText,
                                              BoundaryValueIndicator boundaryValueIndicator)
  {
    // A value that parses as a float goes into the value field. Anything else, including null,
    // goes into valueText.
    if (value != null)
    {
      try
      {
        Float.parseFloat(value);
        return createResult(value,
                            null,
                            null,
                            RandomStuff.getRandomArrayEntry(units),
                            null,
                            normalText,
                            boundaryValueIndicator);
      }
      catch (NumberFormatException nfe)
      {
        // no value result, now try text result
      }
    }
    return createResult(null,
                        null,
                        null,
                        RandomStuff.getRandomArrayEntry(units),
                        value,
                        normalText,
                        boundaryValueIndicator);
  }
  
  /* create a text result without any value text */
  public static Result createTextResult()
  {
    // The normal text is "positiv" or "negativ" with equal chance, so createCompleteResult can
    // always complete it.
    return createTextResult(null, toPositiveNegative(Math.random() < 0.5), null);
  }
  
  /**
   * @param normalValueText maybe <code>null</code>
   */
  public static Result createTextResult(String valueText,
                                        String normalValueText,
                                        BoundaryValueIndicator boundaryValueIndicator)
  {
    return createResult(null,
                        null,
                        null,
                        null,
                        valueText,
                        normalValueText,
                        boundaryValueIndicator);
  }
  
  /* create a result without any values */
  public static Result createFurtherResult()
  {
    return createResult(null, null, null, null, null, null, null);
  }
  
  public static Result createDetailedTextResult()
  {
    // The shared entry is cloned, so later changes to the returned result do not go through the
    // static array.
    return RandomStuff.getRandomArrayEntry(detailedResults).clone();
  }
  
  public static List<Result> createResultList(int size)
  {
    List<Result> result = new ArrayList<Result>(size);
    for (int i = 0; i < size; ++i)
    {
      result.add(createResult());
    }
    return result;
  }
  
  /**
   * Converts a boolean to either a positive or a negative result representer.
   */
  public static String toPositiveNegative(boolean b)
  {
    return b ? POSITIVE : NEGATIVE;
  }
  
  /**
   * Creates a result for a random test with the given values, a random sample and a random sample
   * date.
   */
  public static Result createResult(String value,
                                    String minValue,
                                    String maxValue,
                                    String unit,
                                    String valueText,
                                    String normalText,
                                    BoundaryValueIndicator indicator)
  {
    LabTest test = RandomTestFactory.createTest();
    
    // samples are chosen in the week before yesterday, up to yesterday
    Calendar cal = Tools.today();
    // Going back one day to yesterday, then seven more, puts the sample date between eight days
    // ago and yesterday, counted from Tools.today().
    cal.add(Calendar.DATE, -1);
    Date maxSampleDate = cal.getTime();
    // one week before yesterday
    cal.add(Calendar.DATE, -7);
    Date sampleDate = RandomStuff.getRandomDate(cal.getTime(), maxSampleDate);
    return new Result(RandomStuff.getRandomArrayEntry(ResultType.values()),
                      test.getIdentifier(),
                      test.getName(),
                      null,
                      Integer.toString(RandomStuff.getRandomNumber(1)),
                      Integer.toString(RandomStuff.getRandomNumber(1)),
                      RandomStuff.getRandomArrayEntry(sampleTypes) + " sample",
                      null,
                      sampleDate,
                      value,
                      minValue,
                      maxValue,
                      unit,
                      valueText,
                      normalText,
                      indicator,
                      null,
                      createRandomServices(Math.max(0, RandomStuff.getRandomNumber(-10, 2))));
  }
  
  /**
   * count must not be negative, since the ArrayList constructor throws for a negative capacity.
   */
  public static List<Service> createRandomServices(int count)
  {
    List<Service> result = new ArrayList<Service>(count);
    for (int i = 0; i < count; ++i)
    {
      result.add(createRandomService());
    }
    return result;
  }
  
  public static Service createRandomService()
  {
    return new Service(Integer.toString(RandomStuff.getRandomNumber(5)),
                       Integer.toString(RandomStuff.getRandomNumber(0, 500)),
                       "whatever",
                       Integer.toString(RandomStuff.getRandomNumber(1)),
                       "good reason",
                       "state police");
  }
}
