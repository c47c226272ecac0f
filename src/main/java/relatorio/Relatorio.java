/*
 * Fills a compiled JasperReports report with data from a Firebird database and writes the result
 * to a temporary file, returning that file's path. Each public static method follows the same
 * sequence: load the Firebird JDBC driver, open a connection from the given URL and credentials,
 * create a temp file, load the report from the given path, fill it with the parameter map over the
 * connection, and export it. The PDF method stops after the PDF export. The other four then reopen
 * the same temp file and overwrite it with their own exporter's output. No state is shared between
 * calls, and the temp file is left for the caller.
 */
package relatorio;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.oasis.JROdtExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * 
 * Classe para impressoes que utilizem FBDriver
 *
 */


public class Relatorio
{
    /**
     * Returns the path of a new temp file whose name starts with SIGA and ends in .tmp whatever
     * the format, so callers know the format only from which method they called.
     */
    public static String imprimePDF(String url, String user, String password,
                                     String file, HashMap parametros) throws Exception
    
    {
       // Loading the class registers the driver with DriverManager; if the Firebird jar is absent
       // this throws ClassNotFoundException before any file or connection is created.
       Class.forName("org.firebirdsql.jdbc.FBDriver");
       Connection conn =null;

        try       
        {

            // If this throws, conn stays null and the finally block skips the close.
            conn = DriverManager.getConnection(url, user, password);

            // The file is created on disk at once and never deleted here, so an exception in the
            // later steps leaves an empty or partial file behind.
            File tempFile = File.createTempFile("SIGA", ".tmp");
            // The path must point to a serialized compiled report; any other stored object fails
            // the cast with ClassCastException.
            JasperReport jasReport = (JasperReport) JRLoader.loadObject(file);
            // The report's query runs over conn, so filling must finish before the finally block
            // closes the connection; parametros supplies the report's parameter values.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasReport, parametros,conn);
            JasperExportManager.exportReportToPdfFile(jasperPrint, tempFile.getPath());
            return tempFile.getPath();
        }
        finally 
        {
            if (conn != null)
            {
                // Close errors are swallowed so they cannot replace the returned path or an
                // exception already thrown from the try block.
                try { conn.close(); } catch (SQLException sqle) {}
            }
        }
    }    

    /**
     * Same steps as imprimePDF, but the returned file ends up holding a DOCX document.
     */
    public static String imprimeDoc(String url, String user, String password,
                                     String file, HashMap parametros) throws Exception
    
    {
       Class.forName("org.firebirdsql.jdbc.FBDriver");
       Connection conn =null;

        try       
        {

            conn = DriverManager.getConnection(url, user, password);

            File tempFile = File.createTempFile("SIGA", ".tmp");
            JasperReport jasReport = (JasperReport) JRLoader.loadObject(file);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasReport, parametros,conn);
            // A PDF is written here first; the FileOutputStream opened below truncates the same
            // file, so only the DOCX output remains.
            JasperExportManager.exportReportToPdfFile(jasperPrint, tempFile.getPath());

            JRDocxExporter     exporter = new JRDocxExporter();
            FileOutputStream     fos = new FileOutputStream(tempFile);
            try
            {
                // The exporter takes its report, its target stream and this encoding as
                // parameters, all set before exportReport runs.
                exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, fos);
                exporter.exportReport();
            }
            finally
            {
                // Closing in finally releases the file handle even when export fails, in which
                // case the file may hold a partial document.
                fos.close();
            }
            
            return tempFile.getPath();
        }
        finally 
        {
            if (conn != null)
            {
                // As in imprimePDF, a failed close is ignored.
                try { conn.close(); } catch (SQLException sqle) {}
            }
        }
    }  

    /**
     * Same steps as imprimeDoc, but the final content is an Excel workbook from JRXlsExporter.
     */
    public static String imprimeExcel(String url, String user, String password,
                                     String file, HashMap parametros) throws Exception
    
    {
       Class.forName("org.firebirdsql.jdbc.FBDriver");
       Connection conn =null;

        try       
        {

            conn = DriverManager.getConnection(url, user, password);

            File tempFile = File.createTempFile("SIGA", ".tmp");
            JasperReport jasReport = (JasperReport) JRLoader.loadObject(file);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasReport, parametros,conn);
            JasperExportManager.exportReportToPdfFile(jasperPrint, tempFile.getPath());
            JRXlsExporter     exporter = new JRXlsExporter();
            // Opening the stream truncates the PDF written just above, so the returned file holds
            // only the workbook.
            FileOutputStream     fos = new FileOutputStream(tempFile);
            try
            {
                exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, fos);
                exporter.exportReport();
            }
            finally
            {
                // Closed even if exportReport throws.
                fos.close();
            }
            return tempFile.getPath();
        }
        finally 
        {
            if (conn != null)
            {
                try { conn.close(); } catch (SQLException sqle) {}
            }
        }
    }  

        /**
         * Same steps as imprimeDoc, but the final content is an RTF document.
         */
        public static String imprimeRtf(String url, String user, String password,
                                         String file, HashMap parametros) throws Exception

        {
           Class.forName("org.firebirdsql.jdbc.FBDriver");
           Connection conn =null;

            try       
            {

                conn = DriverManager.getConnection(url, user, password);

                File tempFile = File.createTempFile("SIGA", ".tmp");
                JasperReport jasReport = (JasperReport) JRLoader.loadObject(file);
                JasperPrint jasperPrint = JasperFillManager.fillReport(jasReport, parametros,conn);
                JasperExportManager.exportReportToPdfFile(jasperPrint, tempFile.getPath());

                JRRtfExporter     exporter = new JRRtfExporter();
                // This stream replaces the PDF contents with the RTF export.
                FileOutputStream     fos = new FileOutputStream(tempFile);
                try
                {
                    exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
                    exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                    exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, fos);
                    exporter.exportReport();
                }
                finally
                {
                    // Closed even if exportReport throws.
                    fos.close();
                }

                return tempFile.getPath();
            }

            finally 
            {
                if (conn != null)
                {
                    // A failed close is ignored so the RTF path is still returned.
                    try { conn.close(); } catch (SQLException sqle) {}
                }
            }
        }  

         /**
          * Same steps as imprimeDoc, but the final content is an OpenDocument text file from
          * JROdtExporter.
          */
         public static String imprimeOdt(String url, String user, String password,
                                         String file, HashMap parametros) throws Exception

            {
               Class.forName("org.firebirdsql.jdbc.FBDriver");
               Connection conn =null;

                try       
                {

                    conn = DriverManager.getConnection(url, user, password);

                    File tempFile = File.createTempFile("SIGA", ".tmp");
                    JasperReport jasReport = (JasperReport) JRLoader.loadObject(file);
                    JasperPrint jasperPrint = JasperFillManager.fillReport(jasReport, parametros,conn);
                    JasperExportManager.exportReportToPdfFile(jasperPrint, tempFile.getPath());

                    JROdtExporter     exporter = new JROdtExporter();
                    // Truncates the temp file, discarding the PDF written above.
                    FileOutputStream     fos = new FileOutputStream(tempFile);
                    try
                    {
                        exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
                        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, fos);
                        exporter.exportReport();
                    }
                    finally
                    {
                        // Closed even if exportReport throws.
                        fos.close();
                    }
                    return tempFile.getPath();
                }
                finally 
                {
                    if (conn != null)
                    {
                        // A failed close is ignored so the ODT path is still returned.
                        try { conn.close(); } catch (SQLException sqle) {}
                    }
                }
            }  
}
