/*
 * Compiles one main MVEL template and a set of named subtemplates when the object is built. It
 * then renders them with a parameter map and passes the text through an overridable postProcessing
 * step before writing.
 */
package de.brinotec.labconn2.commons.ldt.exporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.mvel2.optimizers.OptimizerFactory;
import org.mvel2.templates.CompiledTemplate;
import org.mvel2.templates.SimpleTemplateRegistry;
import org.mvel2.templates.TemplateCompiler;
import org.mvel2.templates.TemplateRegistry;
import org.mvel2.templates.TemplateRuntime;

public abstract class MVELExportTemplate<O> {

	private final CompiledTemplate template;
	private final TemplateRegistry subtemplates;

	/**
	 * The subclass supplies the streams through abstract methods called from this constructor,
	 * before subclass fields are set, so those methods must not read instance fields such as the
	 * LDT charset.
	 */
	public MVELExportTemplate() {
		// This sets the default optimizer for MVEL globally, not just for this template.
		OptimizerFactory.setDefaultOptimizer("reflective");
		template = TemplateCompiler.compileTemplate(getMainTemplateStream());
		subtemplates = new SimpleTemplateRegistry();

		for (Map.Entry<String, InputStream> entry : getSubTemplateStreams().entrySet()) {
			CompiledTemplate tmplt = TemplateCompiler.compileTemplate(entry.getValue());
			subtemplates.addNamedTemplate(entry.getKey(), tmplt);
		}
	}

	public abstract InputStream getMainTemplateStream();

	public abstract Map<String, InputStream> getSubTemplateStreams();

	public abstract void export(OutputStream os, List<O> items) throws IOException;

	protected void export(Writer writer, Map<String, Object> params) throws IOException {
		// The template runs against an empty context object; params serve as its variables, and
		// the registry resolves the named subtemplates.
		String output = (String) TemplateRuntime.execute(template, new Object(), params, subtemplates);
		writer.write(postProcessing(output));
	}

	protected String postProcessing(String output) {
		return output;
	}
}
