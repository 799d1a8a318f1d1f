package de.melvalio.inf.dbis.basex.gui;

/** The texts of the window. */
public interface GUIText {
  /** Main-memory message. */
  String MEMORYINFO = "Main-memory mode is switched %:\nnew databases are kept in memory only.";
  /** Block-storage message. */
  String STORAGEINFO = "Block storage is switched %:\ndatabases are read and written in blocks.";
  /** Font keys of the user interface. */
  String[] UI = { "Button.font", "CheckBox.font", "CheckBoxMenuItem.font",
    "ComboBox.font", "Label.font", "List.font", "Menu.font", "MenuItem.font",
    "OptionPane.font", "TextField.font", "ToolTip.font", "Tree.font" };
  /** Menus: the menu name, then command names and labels; "-" is a separator. */
  String[][] MENUS = {
    { "File", "CREATE", "Create Database...", "LOAD", "Open Database...",
      "GUIDELETE", "Delete Database...", "EXPORT", "Export Database...", "-", "",
      "IMPORTFS", "Import File System...", "-", "", "EXIT", "Exit" },
    { "View", "GUIMENUON", "Menu", "GUIBUTTONSON", "Buttons", "GUIINPUTON", "Input Line",
      "GUISTATUSON", "Status Bar", "-", "", "GUIRESULTSON", "Text View", "VERBOSE", "Info View",
      "GUITREEON", "Tree View", "GUIMAPON", "Map View", "-", "", "GUIFULL", "Full Screen",
      "GUIMODE", "Next Input Mode" },
    { "Options", "GUIDISNAMES", "Dissolve Names", "GUITREESKIP", "Skip Texts in Tree",
      "GUIPREVIEWON", "Map Preview", "GUIMAPLAYOUT", "Map Layout...", "-", "",
      "GUICOLORS", "Colors...", "GUIMONOFONT", "Fonts...", "-", "",
      "MAINMEM", "Main Memory", "BLOCKTABLE", "Block Storage" },
    { "Help", "HELP", "Help", "INFO", "Info" } };
  /** Tool bar: command names, labels and tooltips. */
  String[] BUTTONS = { "CREATE", "Create", "New database from an XML file",
    "LOAD", "Open", "Open a database", "IMPORTFS", "Import", "Import a folder tree",
    "EXPORT", "Export", "Export the database", "INFO", "Info", "Settings", "HELP", "Help", "Help" };
}
