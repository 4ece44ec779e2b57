/*
 * Supplies the LD3 report export with its templates: a main "report-package" template and seven
 * named sub-templates, loaded as .mv resources from the LD3 template folder. It also passes one
 * export flag into the template value map, so the templates can decide whether boundary values
 * appear in the value text.
 */
package de.brinotec.labconn2.commons.ldt.exporter.template;

import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.ldt.exporter.LDTReportTemplate;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LD3ReportTemplate extends LDTReportTemplate {
    private static final String TEMPLATE_DIR = "/ldt-templates/LD3/";

    /**
     * Set once at construction and handed to the templates under the key addBoundariesAsValueText.
     */
    private boolean addBoundariesAsValueText;

    public LD3ReportTemplate(LDTCharset charset, boolean addBoundariesAsValueText) {
        super(charset);
        this.addBoundariesAsValueText = addBoundariesAsValueText;
    }

    @Override
    public String getName() {
        return "LD3 report";
    }

    private InputStream getTemplateAsStream(String name) {
        // Class-relative lookup, so the leading slash makes the path start at the classpath root;
        // a missing file yields null.
        return LD3ReportTemplate.class.getResourceAsStream(TEMPLATE_DIR + name +".mv");
    }

    @Override
    public InputStream getMainTemplateStream()  {
        return getTemplateAsStream("report-package");
    }

    @Override
    protected void addExportParameters(Map<String, Object> valueMap) {
        valueMap.put("addBoundariesAsValueText", addBoundariesAsValueText);
    }

    @Override
    public Map<String, InputStream> getSubTemplateStreams() {
        Map<String, InputStream> templates = new HashMap<>();
        templates.put("field", getTemplateAsStream("field"));
        templates.put("field-multi", getTemplateAsStream("field-multi"));
        templates.put("field-date", getTemplateAsStream("field-date"));
        templates.put("field-datetime", getTemplateAsStream("field-datetime"));
        templates.put("report", getTemplateAsStream("report"));
        templates.put("result", getTemplateAsStream("result"));
        templates.put("service", getTemplateAsStream("service"));
        return templates;
    }

}
