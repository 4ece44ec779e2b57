/*
 * Layouts chosen by Result.getResultDisplayType from its boundary, normal-text and unit fields.
 */
package de.brinotec.labconn2.commons.model;

public enum ResultDisplayType
{
    VALUE_RESULT,
    TEXT_RESULT,
    VALUE_NORMALTEXT_RESULT;
}
