/*
 * Holds the column lists used to query questions, in the fixed order that the index-based cursor
 * mapping in QuestionRepository.toQuestion relies on.
 */
package unnamed;

public class QuestionProjections {

    /**
     * Cursor projection used to fetch a question
     */
    public static final String[] QUESTION_PROJECTION = new String[]{
            "_id", "pregunta", "num",
            "anio", "oposicion", "respuesta",
            "imagen", "respuesta_1", "respuesta_2",
            "respuesta_3", "respuesta_4", "respuesta_5", "explicacion"
    };

    /**
     * Same columns in the same order, prefixed with the preguntas table so the names stay
     * unambiguous when the query spans other tables.
     */
    public static final String[] QUALIFIED_QUESTION_PROJECTION = new String[]{
            "preguntas._id", "preguntas.pregunta", "preguntas.num",
            "preguntas.anio", "preguntas.oposicion", "preguntas.respuesta",
            "preguntas.imagen", "preguntas.respuesta_1", "preguntas.respuesta_2",
            "preguntas.respuesta_3", "preguntas.respuesta_4", "preguntas.respuesta_5", "preguntas.explicacion"
    };
}
