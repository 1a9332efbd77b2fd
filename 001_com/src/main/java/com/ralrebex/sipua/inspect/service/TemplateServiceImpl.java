package com.ralrebex.sipua.inspect.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.ralrebex.sipua.inspect.dao.DatabaseHelper;
import com.ralrebex.sipua.inspect.domain.Template;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Stores templates through the ORMLite DAO. The current template is the one tagged
 * TEMPLATE_TAG_BEING_USED. SQLException is printed and swallowed.
 */
class TemplateServiceImpl implements ITemplateService {

	private DatabaseHelper getHelper() {
		return DatabaseHelper.getHelper(GlobalService.getAppContext());
	}

	@Override
	public void delete(Template template) {
		try {
			getHelper().getTemplateDao().delete(template);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAllTemplates() {
		try {
			TableUtils.clearTable(getHelper().getTemplateDao().getConnectionSource(), Template.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void save(Template template) {
		try {
			getHelper().getTemplateDao().createIfNotExists(template);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Template template) {
		try {
			getHelper().getTemplateDao().update(template);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Template> getAllTemplates() {
		try {
			return getHelper().getTemplateDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads templates from a text file, one a line: the template name, then its project names,
	 * separated by commas.
	 */
	@Override
	public void loadTemplateConfig(String configPath) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(configPath));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] names = line.split(",");
				if (names[0].trim().length() == 0) {
					continue;
				}
				Template template = new Template();
				template.setName(names[0].trim());
				for (int i = 1; i < names.length; i++) {
					template.addProjectName(names[i].trim());
				}
				save(template);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Template getCurrentTemplate() {
		try {
			return getHelper().getTemplateDao().queryBuilder().where().eq("tag", Template.TEMPLATE_TAG_BEING_USED).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setCurrentTemplate(Template template) {
		try {
			Dao<Template, Integer> dao = getHelper().getTemplateDao();
			for (Template t : dao.queryForAll()) {
				if (t.getTag() == Template.TEMPLATE_TAG_BEING_USED) {
					t.setTag(Template.TEMPLATE_TAG_UNUSED);
					dao.update(t);
				}
			}
			if (template != null) {
				template.setTag(Template.TEMPLATE_TAG_BEING_USED);
				dao.createOrUpdate(template);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
