package com.ralrebex.location.celllocation;

public interface DataSource {
    String getName();

    String getCopyright();

    String getDescription();

    boolean isSourceAvailable();
}
