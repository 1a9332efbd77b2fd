/*
 * Declares the template operations: delete, save, update, listing and bulk delete, loading a
 * config from a path, and getting or setting the current template.
 */
package com.ralrebex.sipua.inspect.service;

import com.ralrebex.sipua.inspect.domain.Template;

import java.util.List;

interface ITemplateService {

    void delete(Template template);

    void deleteAllTemplates();

    void save(Template template);

    void update(Template template);

    List<Template> getAllTemplates();

    void loadTemplateConfig(String configPath);

    Template getCurrentTemplate();

    void setCurrentTemplate(Template template);
}
