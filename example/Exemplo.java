// Example of a caller: compiles the project's report, calls the five calls of relatorio.Relatorio
// against the Firebird server and prints each returned path with its format.
// Arguments: url user password; when missing, FIREBIRD_URL, ISC_USER and ISC_PASSWORD are used.
import java.io.File;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperCompileManager;

import relatorio.Relatorio;

public class Exemplo
{
    public static void main(String[] args) throws Exception
    {
        String url = args.length > 0 ? args[0] : System.getenv("FIREBIRD_URL");
        String usuario = args.length > 1 ? args[1] : System.getenv("ISC_USER");
        String senha = args.length > 2 ? args[2] : System.getenv("ISC_PASSWORD");

        String arquivo = File.createTempFile("clientes", ".jasper").getPath();
        JasperCompileManager.compileReportToFile("src/test/resources/clientes.jrxml", arquivo);

        HashMap parametros = new HashMap();
        parametros.put("TITULO", "Clientes de Recife");
        parametros.put("CIDADE", "Recife");

        System.out.println("PDF  " + Relatorio.imprimePDF(url, usuario, senha, arquivo, parametros));
        System.out.println("DOCX " + Relatorio.imprimeDoc(url, usuario, senha, arquivo, parametros));
        System.out.println("XLS  " + Relatorio.imprimeExcel(url, usuario, senha, arquivo, parametros));
        System.out.println("RTF  " + Relatorio.imprimeRtf(url, usuario, senha, arquivo, parametros));
        System.out.println("ODT  " + Relatorio.imprimeOdt(url, usuario, senha, arquivo, parametros));
    }
}
