package com.baidu.bainuo.component.install;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.ComponentException;
import com.baidu.bainuo.component.model.ConfigException;

import java.util.List;

/**
 * Storage for components. findComponent and listComponents may throw ConfigException.
 * getComponent, listAllComponents and hasComponent declare no checked exception, and getComponent
 * reports absence with null.
 */
public interface ComponentStore {

    /**
     * Find a component with the specified id in the store
     *
     * @param id
     *            the component id to be find
     * @return the component if found, null otherwise
     * @throws ConfigException
     */
    Component findComponent(String id) throws ConfigException;

    /**
     * List all the component in this store
     *
     * @return a list of all component in this store
     * @throws ConfigException
     */
    List listComponents() throws ConfigException;

    /**
     * find
     * @param id component id
     * @return the component if found , null otherwise
     */
    Component getComponent(String id);

    /**
     * List all the component in this store ,
     * @return a list of all component in this store
     */
    List listAllComponents();

    /**
     * check the existence of component
     * @param id component id
     * @return  true if existence , false or not
     */
    boolean hasComponent(String id);

    /**
     * Save the component in the store
     *
     * @param component the component
     * @return return true if save successfully ,  false otherwise
     * @throws ComponentException
     */
    boolean saveComponent(Component component) throws ComponentException;

    /**
     * Remove the component in the store
     *
     * @param component
     *            the component to be remove
     * @return return true if remove successfully ,  false otherwise
     */
    boolean removeComponent(Component component);

}
