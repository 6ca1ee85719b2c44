// Stand-in for the game's server: the words it knows in each language, with the definitions it holds for some of them.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A small dictionary per language: every word it lists is valid, and some have a definition.
 * Words are kept upper-case (Locale.ROOT), as the app sends them.
 */
public class WordList {

    public static final String VERSION = "1";
    /** Words of up to this many letters are all sent in the pre-cache list. */
    public static final int PRE_CACHE_LETTERS = 3;

    private static final Map<String, Map<String, String>> WORDS = new LinkedHashMap<String, Map<String, String>>();

    static {
        Map<String, String> es = new LinkedHashMap<String, String>();
        es.put("A", "preposición: indica dirección o destino");
        es.put("AL", "contracción de la preposición a y el artículo el");
        es.put("AS", "naipe que lleva el número uno");
        es.put("DE", "preposición: indica posesión o procedencia");
        es.put("EL", "artículo determinado masculino");
        es.put("EN", "preposición: indica lugar o tiempo");
        es.put("ES", "forma del verbo ser");
        es.put("IR", "moverse de un lugar hacia otro");
        es.put("LA", "artículo determinado femenino");
        es.put("LE", "pronombre personal de tercera persona");
        es.put("LO", "pronombre o artículo neutro");
        es.put("ME", "pronombre personal de primera persona");
        es.put("MI", "adjetivo posesivo de primera persona; nota musical");
        es.put("NI", "conjunción que une negaciones");
        es.put("NO", "adverbio de negación");
        es.put("OS", "pronombre personal de segunda persona del plural");
        es.put("SE", "pronombre reflexivo");
        es.put("SI", "conjunción condicional; nota musical");
        es.put("TE", "pronombre personal de segunda persona; letra t");
        es.put("TU", "adjetivo posesivo de segunda persona");
        es.put("UN", "artículo indeterminado masculino");
        es.put("VA", "forma del verbo ir");
        es.put("VE", "forma del verbo ver o ir");
        es.put("YA", "adverbio: en este momento");
        es.put("AÑO", "tiempo que tarda la Tierra en dar una vuelta al Sol");
        es.put("ASA", "parte de un objeto por donde se coge");
        es.put("DIA", "tiempo que tarda la Tierra en girar sobre sí misma");
        es.put("DOS", "número que sigue al uno");
        es.put("ESA", "pronombre demostrativo femenino");
        es.put("ESE", "pronombre demostrativo masculino");
        es.put("ESO", "pronombre demostrativo neutro");
        es.put("LAS", "artículo determinado femenino plural");
        es.put("LOS", "artículo determinado masculino plural");
        es.put("LUZ", "lo que hace visibles las cosas");
        es.put("MAR", "gran extensión de agua salada");
        es.put("MAS", "conjunción adversativa");
        es.put("MES", "cada una de las doce partes del año");
        es.put("ORO", "metal precioso de color amarillo");
        es.put("OSO", "mamífero grande de pelo espeso");
        es.put("OJO", "órgano de la vista");
        es.put("PAN", "alimento hecho con harina y agua, cocido al horno");
        es.put("PAZ", "situación en la que no hay guerra");
        es.put("PIE", "extremo de la pierna que sirve para andar");
        es.put("RED", "tejido de mallas");
        es.put("RIO", "corriente de agua que desemboca en otra o en el mar");
        es.put("SAL", "sustancia blanca que sirve para sazonar");
        es.put("SED", "ganas de beber");
        es.put("SOL", "estrella alrededor de la cual gira la Tierra");
        es.put("TIA", "hermana del padre o de la madre");
        es.put("TIO", "hermano del padre o de la madre");
        es.put("UNA", "artículo indeterminado femenino");
        es.put("UNO", "el primero de los números");
        es.put("VOZ", "sonido que se produce al hablar");
        es.put("AGUA", "líquido transparente, sin olor ni sabor");
        es.put("ARBOL", "planta de tronco leñoso");
        es.put("BOCA", "abertura de la cara por donde se come");
        es.put("CAMA", "mueble para dormir");
        es.put("CARA", "parte delantera de la cabeza");
        es.put("CASA", "edificio para vivir");
        es.put("CASO", "suceso, asunto");
        es.put("COSA", "todo lo que existe");
        es.put("CRUZ", "figura de dos líneas que se cortan");
        es.put("DEDO", "cada una de las partes en que terminan la mano y el pie");
        es.put("FLOR", "parte de la planta donde están los órganos de reproducción");
        es.put("GATO", "mamífero doméstico que maúlla");
        es.put("ISLA", "tierra rodeada de agua");
        es.put("LATA", "envase de hojalata");
        es.put("LIBRO", "conjunto de hojas impresas y encuadernadas");
        es.put("LORO", "ave que puede imitar la voz");
        es.put("LUNA", "satélite de la Tierra");
        es.put("MANO", "parte del cuerpo al final del brazo");
        es.put("MAPA", "dibujo de la superficie de la tierra");
        es.put("MESA", "mueble con una tabla y patas");
        es.put("META", "punto de llegada de una carrera");
        es.put("NIDO", "lugar donde las aves ponen sus huevos");
        es.put("NIÑO", "persona de pocos años");
        es.put("NOTA", "apunte breve; sonido musical");
        es.put("NUBE", "masa de vapor de agua en el cielo");
        es.put("PALO", "trozo de madera largo");
        es.put("PATO", "ave acuática de pico ancho");
        es.put("PELO", "filamento que nace en la piel");
        es.put("PERRO", "mamífero doméstico que ladra");
        es.put("PLAYA", "orilla del mar cubierta de arena");
        es.put("RATA", "roedor de cola larga");
        es.put("ROCA", "piedra grande y dura");
        es.put("ROSA", "flor del rosal");
        es.put("SAPO", "anfibio de piel rugosa");
        es.put("SILLA", "asiento con respaldo para una persona");
        es.put("SOPA", "comida líquida");
        es.put("TELA", "tejido de hilos");
        es.put("TORO", "macho de la vaca");
        es.put("TREN", "vehículo que va sobre raíles");
        es.put("TRES", "número que sigue al dos");
        es.put("VACA", "hembra del toro");
        es.put("CANTO", "acción de cantar");
        es.put("CIELO", "espacio sobre la tierra");
        es.put("FUEGO", "luz y calor que desprende lo que arde");
        es.put("LECHE", "líquido blanco que dan las hembras de los mamíferos");
        es.put("NIEVE", "agua helada que cae en copos");
        es.put("NOCHE", "tiempo en que falta la luz del sol");
        es.put("PUERTA", "abertura para entrar y salir");
        es.put("SANTO", "persona de especial virtud");
        es.put("TARDE", "tiempo entre el mediodía y la noche");
        es.put("TIERRA", "planeta en que vivimos");
        es.put("CAMINO", "vía por donde se pasa");
        es.put("VIENTO", "aire en movimiento");
        es.put("VENTANA", "abertura en una pared para dar luz");
        es.put("ROSAS", null);
        es.put("CASAS", null);
        es.put("GATOS", null);
        es.put("PERROS", null);
        es.put("MESAS", null);
        es.put("LUNAS", null);
        es.put("SOLES", null);
        es.put("RIOS", null);
        es.put("OSOS", null);
        es.put("NOTAS", null);
        es.put("RATAS", null);
        es.put("TOROS", null);
        es.put("VACAS", null);
        es.put("PATOS", null);
        es.put("SAPOS", null);
        es.put("ISLAS", null);
        es.put("ASAS", null);
        es.put("ESOS", null);
        es.put("ESAS", null);
        es.put("UNOS", null);
        es.put("UNAS", null);
        es.put("SOLA", null);
        es.put("SOLO", null);
        es.put("TAN", null);
        es.put("TAS", null);
        es.put("SOS", null);
        es.put("OLA", "onda que se forma en el agua");
        es.put("OLAS", null);
        es.put("ALA", "parte del cuerpo de las aves que sirve para volar");
        es.put("ALAS", null);
        es.put("RAS", null);
        es.put("ERA", "espacio de tiempo");
        es.put("ERAS", null);
        es.put("ORA", null);
        es.put("ARO", "pieza en forma de circunferencia");
        es.put("AROS", null);
        es.put("NOS", "pronombre personal de primera persona del plural");
        es.put("SON", "sonido agradable");
        es.put("SAN", null);
        es.put("TIRA", "tira de tela o papel");
        WORDS.put("ES", es);
        Map<String, String> en = new LinkedHashMap<String, String>();
        en.put("A", "the indefinite article");
        en.put("AN", "the indefinite article before a vowel sound");
        en.put("AS", "to the same degree");
        en.put("AT", "in or near a place");
        en.put("BE", "to exist");
        en.put("DO", "to perform an action");
        en.put("GO", "to move from one place to another");
        en.put("HE", "a male person already mentioned");
        en.put("IF", "on the condition that");
        en.put("IN", "inside");
        en.put("IS", "a form of the verb be");
        en.put("IT", "the thing already mentioned");
        en.put("ME", "the speaker, as object");
        en.put("MY", "belonging to the speaker");
        en.put("NO", "not any");
        en.put("OF", "belonging to");
        en.put("ON", "supported by");
        en.put("OR", "used to link alternatives");
        en.put("SO", "to such a degree");
        en.put("TO", "in the direction of");
        en.put("UP", "towards a higher place");
        en.put("US", "the speaker and others, as object");
        en.put("WE", "the speaker and others");
        en.put("AND", "used to join words");
        en.put("ANT", "a small insect that lives in colonies");
        en.put("ART", "the making of pictures and other works");
        en.put("ATE", "past of eat");
        en.put("BED", "a piece of furniture to sleep on");
        en.put("CAT", "a small domestic animal that purrs");
        en.put("COW", "a large farm animal that gives milk");
        en.put("DAY", "the time from sunrise to sunset");
        en.put("DOG", "a domestic animal that barks");
        en.put("EAT", "to take in food");
        en.put("EYE", "the organ of sight");
        en.put("MAP", "a drawing of an area of land");
        en.put("NET", "a mesh of string or rope");
        en.put("ONE", "the first number");
        en.put("RAT", "a rodent with a long tail");
        en.put("SEA", "a large area of salt water");
        en.put("SKY", "the space above the earth");
        en.put("SUN", "the star the earth goes round");
        en.put("TAN", "a brown colour of the skin from the sun");
        en.put("TAR", "a thick black liquid");
        en.put("TEA", "a drink made from dried leaves");
        en.put("TEN", "the number after nine");
        en.put("THE", "the definite article");
        en.put("TWO", "the number after one");
        en.put("YEAR", "the time the earth takes to go round the sun");
        en.put("BEAR", "a large heavy animal with thick fur");
        en.put("BOOK", "a set of printed pages bound together");
        en.put("BULL", "a male cow");
        en.put("CASE", "an instance of something");
        en.put("DOOR", "a panel that opens to let you in");
        en.put("DUCK", "a water bird with a broad beak");
        en.put("EAST", "the direction of sunrise");
        en.put("FACE", "the front of the head");
        en.put("FIRE", "heat and light from burning");
        en.put("FOOT", "the end of the leg");
        en.put("GOLD", "a precious yellow metal");
        en.put("HAIR", "threads growing from the skin");
        en.put("HAND", "the end of the arm");
        en.put("MILK", "white liquid given by female mammals");
        en.put("MOON", "the natural satellite of the earth");
        en.put("MORE", "a greater amount");
        en.put("NEAT", "tidy");
        en.put("NEST", "a home built by a bird");
        en.put("NOTE", "a short written message");
        en.put("RATE", "a measure of speed or frequency");
        en.put("ROAD", "a way for vehicles");
        en.put("ROCK", "a large piece of stone");
        en.put("ROSE", "a flower with thorns");
        en.put("SALT", "a white substance used to season food");
        en.put("SEAT", "a place to sit");
        en.put("SNOW", "frozen water falling in flakes");
        en.put("SONG", "a piece of music with words");
        en.put("SOUP", "a liquid food");
        en.put("STAR", "a point of light in the night sky");
        en.put("TEAR", "a drop from the eye");
        en.put("TOAD", "an amphibian with rough skin");
        en.put("TREE", "a tall plant with a trunk");
        en.put("WIND", "moving air");
        en.put("BEACH", "the shore of the sea");
        en.put("BREAD", "food made from flour and water");
        en.put("CHAIR", "a seat for one person");
        en.put("CHILD", "a young person");
        en.put("CLOUD", "a mass of water vapour in the sky");
        en.put("EARTH", "the planet we live on");
        en.put("LIGHT", "what makes things visible");
        en.put("MONTH", "one of the twelve parts of the year");
        en.put("MOUTH", "the opening in the face used for eating");
        en.put("NIGHT", "the time when it is dark");
        en.put("PEACE", "freedom from war");
        en.put("RIVER", "a large natural stream of water");
        en.put("THREE", "the number after two");
        en.put("TRAIN", "a vehicle that runs on rails");
        en.put("VOICE", "the sound made when speaking");
        en.put("WATER", "a clear liquid without taste");
        en.put("FLOWER", "the part of a plant where seeds form");
        en.put("ISLAND", "land surrounded by water");
        en.put("WINDOW", "an opening in a wall for light");
        en.put("ANTS", null);
        en.put("ARTS", null);
        en.put("CATS", null);
        en.put("DOGS", null);
        en.put("RATS", null);
        en.put("STARS", null);
        en.put("NOTES", null);
        en.put("ROSES", null);
        en.put("TREES", null);
        en.put("SEAS", null);
        en.put("TEAS", null);
        en.put("NETS", null);
        en.put("TENS", null);
        en.put("EATS", null);
        en.put("SEATS", null);
        en.put("TEARS", null);
        en.put("RATES", null);
        en.put("STONE", "a small piece of rock");
        en.put("TONE", "the quality of a sound");
        en.put("NOSE", "the part of the face used to smell");
        en.put("ONES", null);
        en.put("TOE", "one of the digits of the foot");
        en.put("TOES", null);
        WORDS.put("EN", en);
    }

    /**
     * The words of a language; languages without a list of their own use the English one, as
     * their tiles do (TileSet).
     */
    private static Map<String, String> words(String language) {
        Map<String, String> words = language == null ? null : WORDS.get(language.toUpperCase(Locale.ROOT));
        return words == null ? WORDS.get("EN") : words;
    }

    public static String normalize(String word) {
        return word == null ? "" : word.trim().toUpperCase(Locale.ROOT);
    }

    public static boolean isValid(String language, String word) {
        return words(language).containsKey(normalize(word));
    }

    /**
     * The definition the server holds for a word, or null.
     */
    public static String definition(String language, String word) {
        return words(language).get(normalize(word));
    }

    /**
     * Every valid word of at most maxLetters letters.
     */
    public static List<String> shortWords(String language, int maxLetters) {
        List<String> result = new ArrayList<String>();
        for (String word : words(language).keySet()) {
            if (word.length() <= maxLetters) {
                result.add(word);
            }
        }
        return result;
    }
}
