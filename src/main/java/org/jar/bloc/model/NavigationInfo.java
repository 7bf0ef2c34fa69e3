package org.jar.bloc.model;

import java.io.Serializable;

/**
 * The navigation data that the community pages are opened with; the fetched config
 * (ConfigEntity) is one. It travels inside an Intent, so it is Serializable.
 */
public interface NavigationInfo extends Serializable {
}
