/*
 * Supplies the LD3 order export with its templates: a main "order-package" template and five named
 * sub-templates. Each is loaded as an .mv classpath resource from the LD3 template folder, and the
 * charset passes through to the base order template.
 */
package de.brinotec.labconn2.commons.ldt.exporter.template;

import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.ldt.exporter.LDTOrderTemplate;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LD3OrderTemplate extends LDTOrderTemplate {
    private static final String TEMPLATE_DIR = "ldt-templates/LD3/";

    public LD3OrderTemplate(LDTCharset charset) {
        super(charset);
    }

    @Override
    public String getName() {
        return "LD3 order";
    }

    @Override
    public InputStream getMainTemplateStream()  {
        return getTemplateAsStream("order-package");
    }

    @Override
    public Map<String, InputStream> getSubTemplateStreams() {
        // Keys are the names under which the sub-templates are registered; each call builds a new
        // map and opens new streams.
        Map<String, InputStream> templates = new HashMap<>();
        templates.put("field", getTemplateAsStream("field"));
        templates.put("field-date", getTemplateAsStream("field-date"));
        templates.put("field-date-mmyy", getTemplateAsStream("field-date-mmyy"));
        templates.put("order", getTemplateAsStream("order"));
        templates.put("test", getTemplateAsStream("test"));
        return templates;
    }

    private InputStream getTemplateAsStream(String name) {
        // Resolved through the system class loader, so the path has no leading slash; a missing
        // resource yields null rather than an exception.
        return ClassLoader.getSystemResourceAsStream(TEMPLATE_DIR + name +".mv");
    }
}
