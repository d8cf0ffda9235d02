package me.jessyan.autosize;

/**
 * Stand-in for the AutoSize screen-adaptation library (me.jessyan.autosize), which no registry
 * here serves: only the members EpassAuthSDK.init calls. It keeps the settings it is given.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig instance = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();

    public static AutoSizeConfig getInstance() {
        return instance;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}
