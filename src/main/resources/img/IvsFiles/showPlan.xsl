<?xml version="1.0" encoding="UTF-8"?>
<!-- IVS report, html: the consolidated plan as a table, a row per test, grouped by register and section -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <!-- xml: BaseX parses the result and ivs_plan.xq serializes it as html -->
  <xsl:output method="xml"/>

  <xsl:template match="/plan">
    <html>
      <head>
        <title>Verification plan <xsl:value-of select="@name"/></title>
        <link rel="stylesheet" type="text/css" href="css/showPlan.css"/>
      </head>
      <body>
        <h1>Verification plan <xsl:value-of select="@name"/></h1>
        <p class="{@status}">
          <xsl:value-of select="concat(count(.//test), ' tests: ', @passed, ' passed, ', @failed, ' failed, ', @notrun, ' not run')"/>
        </p>
        <table>
          <tr><th>Register</th><th>Address</th><th>Test</th><th>Description</th><th>Result</th><th>Passed</th><th>Failed</th></tr>
          <xsl:apply-templates select="section|feature"/>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="section">
    <tr class="section">
      <td colspan="7"><xsl:value-of select="@path"/><xsl:if test="doc"> : <xsl:value-of select="doc"/></xsl:if></td>
    </tr>
    <xsl:apply-templates select="section|feature"/>
  </xsl:template>

  <xsl:template match="feature">
    <xsl:for-each select="test">
      <tr>
        <xsl:if test="position() = 1">
          <td rowspan="{last()}" class="{../@status}" title="{../doc}"><xsl:value-of select="../@path"/></td>
          <td rowspan="{last()}"><xsl:value-of select="../@address"/></td>
        </xsl:if>
        <td><xsl:value-of select="@name"/></td>
        <td><xsl:value-of select="."/></td>
        <td class="{@status}"><xsl:value-of select="@status"/></td>
        <td><xsl:value-of select="@pass"/></td>
        <td><xsl:value-of select="@fail"/></td>
      </tr>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
