/*
 * Fills the injected fields of an ArticleParse for the Dagger graph. The binding is
 * members-injection only, with a null provide key and no get, because ArticleParse is built with
 * its own constructor arguments. attach resolves five field bindings plus Operation's members
 * binding. injectMembers sets the fields and then hands the object to that supertype binding, so
 * Operation's own injected members are filled as well.
 */
package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.logging.LoggingService;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.FileUtils;
import air.ua.moirebenok.A001.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/** A dagger adapter needed for this package */
@SuppressWarnings("all")
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<LoggingService> _loggingService;
  private Binding<Operation> supertype;

  public ArticleParse$$InjectAdapter() {
    // With a null provide key the type cannot be requested from the graph, only injected, and
    // false marks the binding as not a singleton.
    super(null, "members/air.ua.moirebenok.A001.library.operation.ArticleParse", false, ArticleParse.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("air.ua.moirebenok.A001.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("air.ua.moirebenok.A001.persistence.PersistenceManager", ArticleParse.class);
    _loggingService = (Binding<LoggingService>) linker.requestBinding("air.ua.moirebenok.A001.logging.LoggingService", ArticleParse.class);
    // Uses the members/ key to obtain Operation's members-injection binding for the superclass
    // part of the object.
    supertype = (Binding<Operation>) linker.requestBinding("members/air.ua.moirebenok.A001.library.operation.Operation", ArticleParse.class, false, true);
  }

  /**
   * Used internally to collect dependencies of injected constructors/fields/methods
   * according to their object graph.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_loggingService);
    // Listing the supertype binding here makes the graph link Operation's dependencies along with
    // this class's dependencies.
    injectMembersBindings.add(supertype);
  }

  public void injectMembers(ArticleParse object) {
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._loggingService = _loggingService.get();
    // Subclass fields are set first, and then Operation's fields are set through the superclass
    // binding.
    supertype.injectMembers(object);
  }

}
