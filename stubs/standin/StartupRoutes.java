package standin;

/** The stand-in's start-up routes: the bootstrap config. */
final class StartupRoutes {
    private StartupRoutes() {
    }

    static void register(StandInServer server) {
    }
}
